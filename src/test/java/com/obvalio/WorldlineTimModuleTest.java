/*
 * Tests WorldlineTimModule as JavaScript would call it. Each test takes the module from
 * WorldlineTimPackage on a context with a resumed activity. It calls the module's methods with a
 * fresh Settled promise and checks either the resolved map or the "CODE: message" prefix of the
 * rejection. Purchase and refund need a prior connect. A purchase left pending keeps the module
 * busy, and the busy, cancel, disconnect and status tests rely on this by not waiting for it.
 * Every wait is capped at five seconds, so a promise that never settles fails the test instead of
 * hanging it.
 */
package com.obvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WorldlineTimModuleTest {
    private Activity activity;
    private WorldlineTimModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context wraps the activity itself, and onHostResume makes it the current activity
        // that the module requires.
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        // The module is looked up through the package, so the registered name is tested as well.
        module = moduleFor(context);
    }

    /**
     * Throws AssertionError if no module has the name, and ClassCastException if the name belongs
     * to another type.
     */
    private static WorldlineTimModule moduleFor(ReactApplicationContext context) {
        for (NativeModule candidate : new WorldlineTimPackage().createNativeModules(context)) {
            if (candidate.getName().equals("WorldlineTimModule")) return (WorldlineTimModule) candidate;
        }
        throw new AssertionError("not registered");
    }

    /** Calls a module method as JavaScript does, with a fresh promise. */
    private static Settled call(Consumer<Promise> method) {
        // The promise is returned without waiting. The caller then waits with resolved() or
        // rejected(), or leaves it pending on purpose.
        Settled promise = new Settled();
        method.accept(promise);
        return promise;
    }

    private Map<?, ?> connect(String ip, int port) {
        // Waits for connect to resolve. A rejection fails the test through the CompletionException
        // thrown by join.
        return call(p -> module.connect(ip, port, p)).resolved();
    }

    @Test
    public void connectResolvesTheEndpointWithTheDefaultPortForZero() {
        // The exact string fixes the order of the keys, which the map keeps as inserted, and shows
        // port 0 reported as 7784.
        assertEquals("{connected=true, terminalIp=127.0.0.1, terminalPort=7784}", connect("127.0.0.1", 0).toString());
    }

    @Test
    public void getStatusReportsTheConnectionAndThePendingOperation() {
        connect("127.0.0.1", 4000);
        // This call is not waited for. The purchase stays pending, so getStatus sees busy=true and
        // pendingOp=purchase.
        call(p -> module.purchase(100, "CHF", p));
        assertEquals("{connected=true, terminalIp=127.0.0.1, terminalPort=4000, busy=true, pendingOp=purchase}",
                call(module::getStatus).resolved().toString());
    }

    @Test
    public void purchaseResolvesTheApprovedTransactionWithItsReceipts() {
        connect("127.0.0.1", 0);
        // Lower-case "chf" comes back as CHF, and the amount comes back as the double 1250.0.
        Map<?, ?> result = call(p -> module.purchase(1250, "chf", p)).resolved();
        assertEquals(true, result.get("approved"));
        assertEquals(1250.0, result.get("amountMinorUnits"));
        assertEquals("CHF", result.get("currency"));
        for (String key : new String[] {"acqTransRef", "sixTrxRefNum", "authCode", "timeStamp"}) {
            assertNotNull(key, result.get(key));
        }
        // (?s) lets .* cross line breaks. matches() needs the whole text, so each receipt must
        // start with its recipient word and end with trmTransRef, with "PURCHASE 12.50 CHF" in
        // between: 1250 minor units shown as 12.50.
        String receipt = "(?s).*PURCHASE 12\\.50 CHF.*" + result.get("trmTransRef");
        assertTrue(((String) result.get("merchantReceipt")).matches("MERCHANT" + receipt));
        assertTrue(((String) result.get("cardholderReceipt")).matches("CARDHOLDER" + receipt));
    }

    @Test
    public void refundResolvesTheRefundedAmount() {
        connect("127.0.0.1", 0);
        Map<?, ?> result = call(p -> module.refund(500, "EUR", p)).resolved();
        assertEquals(true, result.get("approved"));
        assertEquals(500.0, result.get("amountMinorUnits"));
        // 500 minor units appear as 5.00 in the receipt.
        assertTrue(((String) result.get("merchantReceipt")).contains("REFUNDING 5.00 EUR"));
    }

    @Test
    public void cancelRejectsThePurchaseInFlightAndResolvesItself() {
        connect("127.0.0.1", 0);
        Settled purchase = call(p -> module.purchase(1250, "CHF", p));
        // cancel resolves with null, and then the pending purchase must reject with CANCELLED
        // naming the operation.
        assertNull(call(module::cancel).resolved());
        purchase.rejected("CANCELLED: purchase: ");
    }

    @Test
    public void disconnectDropsTheTerminalAndRejectsTheOperationInFlight() {
        connect("127.0.0.1", 0);
        Settled purchase = call(p -> module.purchase(1250, "CHF", p));
        assertNull(call(module::disconnect).resolved());
        // disconnect resolves with null and rejects the pending purchase with DISCONNECTED.
        purchase.rejected("DISCONNECTED: purchase: ");
        assertEquals(false, call(module::getStatus).resolved().get("connected"));
    }

    @Test
    public void callsAreRejectedWithoutActivityOrTerminalOrWhileBusy() {
        // This context is never resumed, so it has no current activity.
        WorldlineTimModule inBackground = moduleFor(new ReactApplicationContext(activity));
        call(p -> inBackground.connect("127.0.0.1", 0, p)).rejected("NO_ACTIVITY: ");
        // Before any connect, purchase and refund are refused.
        call(p -> module.purchase(100, "CHF", p)).rejected("NOT_CONNECTED: ");
        call(p -> module.refund(100, "CHF", p)).rejected("NOT_CONNECTED: ");

        connect("127.0.0.1", 0);
        // This purchase stays pending, so the next two calls get BUSY, and the refund's message
        // names the pending operation.
        call(p -> module.purchase(100, "CHF", p));
        call(p -> module.purchase(100, "CHF", p)).rejected("BUSY: ");
        call(p -> module.refund(100, "CHF", p)).rejected("BUSY: Another TIM operation is in progress: purchase");
    }

    @Test
    public void connectReusesTheSameEndpointAndActivatesAnotherAnew() {
        connect("127.0.0.1", 0);
        // Port 7784 is the same endpoint as port 0, so connect reports alreadyConnected=true.
        assertEquals(true, connect("127.0.0.1", 7784).get("alreadyConnected"));
        // A different IP is connected afresh, and its address is reported.
        Map<?, ?> other = connect("127.0.0.2", 0);
        assertEquals(true, other.get("connected"));
        assertEquals("127.0.0.2", other.get("terminalIp"));
    }

    @Test
    public void connectToABlankAddressIsRejectedByTheTerminalEachTime() {
        // A failed connect is not remembered. The second attempt is rejected the same way, and the
        // status stays disconnected.
        call(p -> module.connect(" ", 0, p)).rejected("TERMINAL_UNREACHABLE: connect: ");
        call(p -> module.connect(" ", 0, p)).rejected("TERMINAL_UNREACHABLE: connect: ");
        assertEquals(false, call(module::getStatus).resolved().get("connected"));
    }

    @Test
    public void anUnknownCurrencyIsTakenAsSwissFrancs() {
        connect("127.0.0.1", 0);
        // XYZ is not a known currency, yet the purchase goes through in CHF.
        assertEquals("CHF", call(p -> module.purchase(100, "XYZ", p)).resolved().get("currency"));
    }

    /** A JavaScript promise; a rejection completes it with "CODE: message". */
    private static final class Settled extends CompletableFuture<Object> implements Promise {
        public void resolve(Object value) {
            // complete ignores any settlement after the first, so only the first counts.
            complete(value);
        }

        public void reject(String code, String message) {
            reject(code, message, null);
        }

        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped. Only code and message are kept, joined as "CODE: message",
            // which rejected() matches by prefix.
            completeExceptionally(new Exception(code + ": " + message));
        }

        Map<?, ?> resolved() {
            // After five seconds, orTimeout completes this future with a TimeoutException and join
            // throws. A non-Map value throws ClassCastException, and null passes.
            return (Map<?, ?>) orTimeout(5, TimeUnit.SECONDS).join();
        }

        void rejected(String prefix) {
            // A rejection surfaces as a CompletionException whose cause carries "CODE: message". A
            // resolution fails assertThrows.
            String message = assertThrows(CompletionException.class, this::resolved).getCause().getMessage();
            // The message is used as the assertion text, so a failure shows the actual rejection.
            assertTrue(message, message.startsWith(prefix));
        }
    }
}
