/*
 * Bridges a React Native JavaScript layer to a TIM payment terminal reached at a fixed IP and
 * port, exposing connect, disconnect, status, purchase, refund and cancel as promise-based
 * methods. Each asynchronous call stores its promise and an operation name in pendingPromise and
 * pendingOp, then starts a TIM request. A TimListener callback later builds a result map and
 * passes it to completePending, which clears both fields and then resolves or rejects. Purchase
 * and refund need a terminal created by connect and reject with BUSY while any promise is pending.
 * disposeQuietly tears down the terminal and rejects whatever promise is still waiting.
 */
package com.obvalio;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.six.timapi.ActivateResponse;
import com.six.timapi.Amount;
import com.six.timapi.DefaultTerminalListener;
import com.six.timapi.PrintData;
import com.six.timapi.Receipt;
import com.six.timapi.TerminalAndroid;
import com.six.timapi.TerminalSettings;
import com.six.timapi.TimEvent;
import com.six.timapi.TimException;
import com.six.timapi.TransactionInformation;
import com.six.timapi.TransactionRequest;
import com.six.timapi.TransactionResponse;
import com.six.timapi.constants.ConnectionMode;
import com.six.timapi.constants.Currency;
import com.six.timapi.constants.Recipient;
import com.six.timapi.constants.TransactionType;

/**
 * WorldlineTimModule — native bridge for the Worldline (Six) TIM SDK.
 *
 *   - connect() calls terminal.activateAsync() and the promise is settled
 *     from TimListener.activateCompleted.
 *   - purchase() / refund() call terminal.transactionAsync(...) and the
 *     promise is settled from TimListener.transactionCompleted.
 *   - Result data is read straight off the typed TransactionResponse object
 *     (Amount / TransactionInformation / PrintData).
 *
 * Only ONE connect/transact at a time.
 */
public class WorldlineTimModule extends ReactContextBaseJavaModule {

    /**
     * Log tag shared by every log call in the module.
     */
    private static final String TAG = "WorldlineTimModule";

    /**
     * Set by connect and cleared only by disposeQuietly; purchase, refund and cancel treat null as
     * not connected.
     */
    private TerminalAndroid terminal;
    /**
     * Endpoint last passed to connect, used for the reuse check and echoed back in results;
     * disposeQuietly resets it to null and 0.
     */
    private String connectedIp;
    private int connectedPort;

    // Pending JS promise for the in-flight async operation (connect | purchase | refund).
    private volatile Promise pendingPromise;
    /**
     * Holds "connect", "purchase", "refund" or null; listener callbacks compare against it to
     * ignore events that do not belong to the current operation.
     */
    private volatile String pendingOp;

    // TerminalAndroid.onCreate() should run once per process.
    private static boolean sStaticInitialized = false;

    public WorldlineTimModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WorldlineTimModule";
    }

    /**
     * The flag is static, so only the first Activity seen in the process reaches
     * TerminalAndroid.onCreate, even if the module is created again.
     */
    private void ensureStaticInit(Activity activity) {
        if (!sStaticInitialized) {
            TerminalAndroid.onCreate(activity);
            sStaticInitialized = true;
        }
    }

    /**
     * Matching ignores case, and null or any unlisted code falls back to CHF: "eur" gives EUR,
     * "JPY" gives CHF.
     */
    private Currency parseCurrency(String code) {
        if (code == null) return Currency.CHF;
        switch (code.toUpperCase()) {
            case "USD": return Currency.USD;
            case "GBP": return Currency.GBP;
            case "EUR": return Currency.EUR;
            case "CHF":
            default:    return Currency.CHF;
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // connect(ip, port, promise)
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void connect(String ip, int port, Promise promise) {
        // The terminal constructor needs an Activity, and none is available while the app is not
        // in the foreground.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available — call connect from foreground");
            return;
        }
        ensureStaticInit(activity);

        // A zero or negative port is replaced by 7784, so connect(ip, 0) and connect(ip, 7784)
        // count as the same endpoint in the reuse check.
        if (port <= 0) port = 7784;

        try {
            // Reuse if already connected to the same endpoint.
            if (terminal != null) {
                // A matching endpoint resolves at once with alreadyConnected and does not activate
                // again.
                if (ip.equals(connectedIp) && port == connectedPort) {
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("alreadyConnected", true);
                    result.putString("terminalIp", connectedIp);
                    result.putInt("terminalPort", connectedPort);
                    promise.resolve(result);
                    return;
                }
                // Switching endpoints disposes the old terminal, which also rejects any
                // still-pending promise with DISCONNECTED.
                disposeQuietly();
            }

            TerminalSettings settings = new TerminalSettings();
            settings.setConnectionMode(ConnectionMode.ON_FIX_IP);
            settings.setConnectionIPString(ip);
            settings.setConnectionIPPort(port);
            settings.setFetchBrands(true);
            settings.setAutoCommit(true);
            settings.setTipAllowed(false);

            terminal = new TerminalAndroid(activity, settings);
            // The listener is attached before activateAsync, so the completion callback is
            // guaranteed a receiver.
            terminal.addListener(new TimListener());

            connectedIp = ip;
            connectedPort = port;
            // The promise is stored before activateAsync starts, so activateCompleted can find it
            // however soon it fires.
            pendingPromise = promise;
            pendingOp = "connect";
            terminal.activateAsync();
        } catch (Exception e) {
            // Clearing the promise first stops disposeQuietly below from rejecting it as
            // DISCONNECTED on top of the CONNECT_FAILED rejection.
            pendingPromise = null;
            // A terminal whose activateAsync threw is dropped, so a retry activates anew.
            if ("connect".equals(pendingOp)) disposeQuietly();
            pendingOp = null;
            Log.e(TAG, "connect failed", e);
            promise.reject("CONNECT_FAILED", e.getMessage(), e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // disconnect()
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void disconnect(Promise promise) {
        try {
            // Any pending purchase, refund or connect promise is rejected inside disposeQuietly
            // before this promise resolves.
            disposeQuietly();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("DISCONNECT_FAILED", e.getMessage(), e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // getStatus() — no TIM call.
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void getStatus(Promise promise) {
        WritableMap result = Arguments.createMap();
        // This is true as soon as connect builds the terminal, before activation has completed.
        result.putBoolean("connected", terminal != null);
        result.putString("terminalIp", connectedIp != null ? connectedIp : "");
        result.putInt("terminalPort", connectedPort);
        // Busy means a promise is waiting; purchase and refund use the same test to reject with
        // BUSY.
        result.putBoolean("busy", pendingPromise != null);
        if (pendingOp != null) result.putString("pendingOp", pendingOp);
        promise.resolve(result);
    }

    // ─────────────────────────────────────────────────────────────────────
    // purchase(amountMinorUnits, currency, promise)
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void purchase(int amountMinorUnits, String currencyCode, Promise promise) {
        if (terminal == null) {
            promise.reject("NOT_CONNECTED", "Terminal not connected — call connect() first");
            return;
        }
        // Only one pending promise can be stored, so a second operation is refused rather than
        // overwriting the first.
        if (pendingPromise != null) {
            promise.reject("BUSY", "Another TIM operation is in progress: " + pendingOp);
            return;
        }

        try {
            Currency currency = parseCurrency(currencyCode);
            // The integer is passed unchanged to Amount together with the parsed currency.
            Amount amount = new Amount(amountMinorUnits, currency);

            TransactionRequest request = new TransactionRequest();
            request.setAmount(amount);
            // Both tip setters receive a zero amount in the same currency as the main amount.
            request.setAmountTip(new Amount(0, currency)); // tip disabled
            request.setTipAmount(new Amount(0, currency));

            // The pending fields are set before transactionAsync, so transactionCompleted can
            // settle the promise.
            pendingPromise = promise;
            pendingOp = "purchase";
            terminal.transactionAsync(TransactionType.PURCHASE, request);
        } catch (Exception e) {
            // The pending fields are reset so that the failed start does not leave the module
            // reporting busy.
            pendingPromise = null;
            pendingOp = null;
            Log.e(TAG, "purchase failed", e);
            promise.reject("PURCHASE_FAILED", e.getMessage(), e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // refund(amountMinorUnits, currency, promise)
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void refund(int amountMinorUnits, String currencyCode, Promise promise) {
        // Refund mirrors purchase in its checks and request, but uses TransactionType.REFUNDING
        // and the op name "refund".
        if (terminal == null) {
            promise.reject("NOT_CONNECTED", "Terminal not connected — call connect() first");
            return;
        }
        if (pendingPromise != null) {
            promise.reject("BUSY", "Another TIM operation is in progress: " + pendingOp);
            return;
        }

        try {
            Currency currency = parseCurrency(currencyCode);
            Amount amount = new Amount(amountMinorUnits, currency);

            TransactionRequest request = new TransactionRequest();
            request.setAmount(amount);
            request.setAmountTip(new Amount(0, currency));
            request.setTipAmount(new Amount(0, currency));

            pendingPromise = promise;
            pendingOp = "refund";
            terminal.transactionAsync(TransactionType.REFUNDING, request);
        } catch (Exception e) {
            pendingPromise = null;
            pendingOp = null;
            Log.e(TAG, "refund failed", e);
            promise.reject("REFUND_FAILED", e.getMessage(), e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // cancel()
    // ─────────────────────────────────────────────────────────────────────
    @ReactMethod
    public void cancel(Promise promise) {
        // The field is read once, so the null check and the cancel call act on the same terminal.
        TerminalAndroid current = terminal;
        if (current == null) {
            promise.reject("NOT_CONNECTED", "Terminal not connected");
            return;
        }
        try {
            current.cancel();
            // This resolves once the cancel request is issued. The pending purchase or refund
            // promise is not settled here; only completePending or disposeQuietly settles it.
            promise.resolve(null);
        } catch (Exception e) {
            Log.e(TAG, "cancel failed", e);
            promise.reject("CANCEL_FAILED", e.getMessage(), e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    private void disposeQuietly() {
        // A dispose exception is only logged; the field is still nulled, so the module always ends
        // up disconnected.
        if (terminal != null) {
            try {
                terminal.dispose();
            } catch (Exception e) {
                Log.w(TAG, "dispose error", e);
            }
            terminal = null;
        }
        connectedIp = null;
        connectedPort = 0;
        // The promise is taken and the fields are cleared before rejecting, so the rejected caller
        // can start a new operation straight away.
        Promise dropped = pendingPromise;
        String droppedOp = pendingOp;
        pendingPromise = null;
        pendingOp = null;
        // An operation still pending is rejected, so its caller does not wait forever.
        if (dropped != null) dropped.reject("DISCONNECTED", droppedOp + ": terminal disconnected");
    }

    /**
     * Used by both listener callbacks to settle whichever promise is pending.
     */
    private void completePending(WritableMap data, TimException exception) {
        Promise p = pendingPromise;
        String op = pendingOp;
        pendingPromise = null;
        pendingOp = null;
        // The fields are cleared before this check, so a repeated callback finds nothing and
        // returns.
        if (p == null) return; // already settled

        if (exception != null) {
            // The code comes from the TIM result code or defaults to TIM_ERROR. The message
            // prefers getErrorMessage, then getMessage, then "transaction failed", prefixed with
            // the op name, giving for example "refund: transaction failed".
            String code = exception.getResultCode() != null
                    ? exception.getResultCode().toString() : "TIM_ERROR";
            String msg = exception.getErrorMessage() != null
                    ? exception.getErrorMessage() : exception.getMessage();
            p.reject(code, op + ": " + (msg != null ? msg : "transaction failed"), exception);
        } else {
            p.resolve(data);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // TimListener — drives the pending JS promise from TIM async callbacks:
    // the promise is settled by transactionCompleted (purchase / refund) and
    // by activateCompleted (connect).
    // ─────────────────────────────────────────────────────────────────────
    private class TimListener extends DefaultTerminalListener {

        @Override
        public void activateCompleted(TimEvent timEvent, ActivateResponse activateResponse) {
            // Calling super keeps DefaultTerminalListener's own handling of the event.
            super.activateCompleted(timEvent, activateResponse);
            // Activation events are ignored unless a connect is waiting, for example after
            // disposeQuietly has already rejected that connect.
            if (!"connect".equals(pendingOp)) return;

            // The map is built even on failure; completePending ignores it when the event carries
            // an exception.
            WritableMap result = Arguments.createMap();
            result.putBoolean("connected", true);
            result.putString("terminalIp", connectedIp != null ? connectedIp : "");
            result.putInt("terminalPort", connectedPort);
            if (timEvent.getException() != null) {
                // A failed activation drops its terminal before the promise settles, so a retry
                // activates anew and getStatus no longer reports a connection.
                Promise p = pendingPromise;
                // The promise is hidden during disposal so that disposeQuietly does not reject it
                // as DISCONNECTED; it is then restored, so completePending rejects it with the TIM
                // result code instead.
                pendingPromise = null;
                disposeQuietly();
                pendingPromise = p;
                pendingOp = "connect";
            }
            completePending(result, timEvent.getException());
        }

        @Override
        public void transactionCompleted(TimEvent timEvent, TransactionResponse resp) {
            super.transactionCompleted(timEvent, resp);
            // Transaction events that arrive while no purchase or refund is pending are ignored.
            if (!"purchase".equals(pendingOp) && !"refund".equals(pendingOp)) return;

            WritableMap out = Arguments.createMap();

            if (resp != null) {
                // With an exception the map is discarded by completePending, so a resolved map
                // always has approved true. The only exception is a null response without an
                // exception, which resolves with approved false and no other keys.
                out.putBoolean("approved", timEvent.getException() == null);

                Amount amount = resp.getAmount();
                if (amount != null) {
                    // The integer amount is stored as a JavaScript number.
                    out.putDouble("amountMinorUnits", amount.getIntAmount());
                    out.putString("currency", amount.getCurrency() != null
                            ? amount.getCurrency().toString() : "");
                }

                TransactionInformation info = resp.getTransactionInformation();
                if (info != null) {
                    // Each reference is added only when non-null, so JavaScript must treat these
                    // keys as optional.
                    if (info.getAcqTransRef() != null) out.putString("acqTransRef", info.getAcqTransRef());
                    if (info.getTrmTransRef() != null) out.putString("trmTransRef", info.getTrmTransRef());
                    if (info.getSixTrxRefNum() != null) out.putString("sixTrxRefNum", info.getSixTrxRefNum());
                    if (info.getAuthCode() != null) out.putString("authCode", info.getAuthCode());
                    if (info.getCardId() != null) out.putString("cardId", info.getCardId());
                    if (info.getMerchantAction() != null)
                        out.putString("merchantAction", info.getMerchantAction().toString());
                    if (info.getTimeStamp() != null)
                        out.putString("timeStamp", info.getTimeStamp().toString());
                }

                // Receipt text from the typed PrintData, split by Recipient
                // (MERCHANT / CARDHOLDER / BOTH).
                PrintData printData = resp.getPrintData();
                if (printData != null && printData.getReceipts() != null) {
                    // A BOTH receipt fills both keys, and a later receipt for the same recipient
                    // overwrites an earlier one. For example, MERCHANT followed by BOTH leaves
                    // merchantReceipt holding the BOTH text.
                    for (Receipt receipt : printData.getReceipts()) {
                        if (receipt == null || receipt.getRecipient() == null) continue;
                        if (receipt.getRecipient() == Recipient.MERCHANT
                                || receipt.getRecipient() == Recipient.BOTH) {
                            out.putString("merchantReceipt", receipt.getValue());
                        }
                        if (receipt.getRecipient() == Recipient.CARDHOLDER
                                || receipt.getRecipient() == Recipient.BOTH) {
                            out.putString("cardholderReceipt", receipt.getValue());
                        }
                    }
                }
            } else {
                // A missing response still settles the promise, resolving with approved false if
                // there is no exception.
                out.putBoolean("approved", false);
            }

            completePending(out, timEvent.getException());
        }
    }
}
