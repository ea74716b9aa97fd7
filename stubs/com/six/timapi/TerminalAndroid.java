// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import android.app.Activity;

import com.six.timapi.constants.Recipient;
import com.six.timapi.constants.ResultCode;
import com.six.timapi.constants.TransactionType;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A terminal that answers on a background thread: activation succeeds at once, a transaction
 * completes about a second later (the card being presented) unless cancelled. No card and no
 * network are involved; an endpoint without an IP address can't be reached.
 */
public class TerminalAndroid {
    private static final long CARD_PRESENTATION_MILLIS = 1000;

    private static volatile boolean initialized;

    private final TerminalSettings settings;
    private final List<DefaultTerminalListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tim-terminal");
        thread.setDaemon(true);
        return thread;
    });
    private int transactionCounter;
    private boolean disposed;
    /** Counted down by cancel() while a transaction waits for the card. */
    private volatile CountDownLatch cancelRequest;

    /** Prepares the SDK for this process; a terminal can only be made after it. */
    public static void onCreate(Activity activity) {
        initialized = true;
    }

    public TerminalAndroid(Activity activity, TerminalSettings settings) {
        if (!initialized) {
            throw new IllegalStateException("TerminalAndroid.onCreate(Activity) has not run");
        }
        this.settings = settings;
    }

    public void addListener(DefaultTerminalListener listener) {
        listeners.add(listener);
    }

    public void activateAsync() {
        worker.execute(() -> {
            TimException error = unreachable();
            ActivateResponse response = error == null ? new ActivateResponse() : null;
            notifyListeners(listener -> listener.activateCompleted(new TimEvent(error), response));
        });
    }

    public void transactionAsync(TransactionType type, TransactionRequest request) {
        CountDownLatch cancelled = new CountDownLatch(1);
        cancelRequest = cancelled;
        worker.execute(() -> {
            TimException error = unreachable();
            try {
                if (error == null && cancelled.await(CARD_PRESENTATION_MILLIS, TimeUnit.MILLISECONDS)) {
                    error = new TimException(ResultCode.CANCELLED, "transaction cancelled");
                }
            } catch (InterruptedException e) {
                return; // disposed while waiting
            } finally {
                if (cancelRequest == cancelled) cancelRequest = null;
            }
            TransactionResponse response = error == null ? complete(type, request.getAmount()) : null;
            TimEvent event = new TimEvent(error);
            notifyListeners(listener -> listener.transactionCompleted(event, response));
        });
    }

    /** Ends a transaction that waits for the card; with none in flight it does nothing. */
    public void cancel() {
        CountDownLatch cancelled = cancelRequest;
        if (cancelled != null) cancelled.countDown();
    }

    /** Stops the terminal: no listener is called after this returns. */
    public void dispose() {
        synchronized (this) {
            disposed = true;
        }
        worker.shutdownNow();
    }

    private synchronized void notifyListeners(Consumer<DefaultTerminalListener> call) {
        if (disposed) return;
        for (DefaultTerminalListener listener : listeners) call.accept(listener);
    }

    private TimException unreachable() {
        String ip = settings.getConnectionIPString();
        if (ip != null && !ip.trim().isEmpty()) return null;
        return new TimException(ResultCode.TERMINAL_UNREACHABLE,
                "terminal can't be reached: no IP address for port " + settings.getConnectionIPPort());
    }

    private TransactionResponse complete(TransactionType type, Amount amount) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        String reference = String.valueOf(++transactionCounter);
        TransactionInformation information = new TransactionInformation(
                String.format("%012d", random.nextLong(1_000_000_000_000L)),
                reference,
                UUID.randomUUID().toString(),
                String.format("%06d", random.nextInt(1_000_000)),
                Instant.now());
        // All of the SDK's currencies here have two decimals.
        String text = type + " " + BigDecimal.valueOf(amount.getIntAmount(), 2) + " "
                + amount.getCurrency() + "\nRef " + reference;
        PrintData printData = new PrintData(Arrays.asList(
                new Receipt(Recipient.MERCHANT, "MERCHANT COPY\n" + text),
                new Receipt(Recipient.CARDHOLDER, "CARDHOLDER COPY\n" + text)));
        return new TransactionResponse(amount, information, printData);
    }
}
