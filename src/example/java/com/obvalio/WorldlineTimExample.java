/*
 * Builds a resumed activity, gives it to a ReactApplicationContext, takes the module named
 * WorldlineTimModule from the package and runs a semicolon-separated script against it. The first
 * word of each call picks a @ReactMethod by name through reflection. The other words fill the
 * leading parameters, and a PrintingPromise fills the last. Every promise is kept, so that after
 * the script any promise still unsettled gets one last wait and is reported.
 */
package com.obvalio;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does React Native's part: takes the module from its package, calls its methods as JavaScript
 * would and prints how each promise is settled. Calls and their words: -Dcalls, see README.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldlineTimExample {
    /**
     * Used when -Dcalls is absent. Amounts are in minor units, so 1250 CHF is 12.50. The module
     * tests show that port 0 becomes 7784.
     */
    private static final String DEFAULT_CALLS =
            "connect 127.0.0.1 0;purchase 1250 CHF;refund 500 EUR;getStatus;disconnect";

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext());
        // Without this the context has no current activity, and the module rejects connect with
        // NO_ACTIVITY.
        context.onHostResume(activity);
        NativeModule module = null;
        // The last matching candidate wins. If none matches, module stays null and the lookup
        // below throws NullPointerException.
        for (NativeModule candidate : new WorldlineTimPackage().createNativeModules(context)) {
            if (candidate.getName().equals("WorldlineTimModule")) module = candidate;
        }

        // Calls given with -Dcalls get a short moment each, so that a cancel or a second purchase
        // meets the purchase in flight; the default run waits for each call to settle.
        String calls = System.getProperty("calls");
        long waitMillis = calls == null ? 5000 : 300;
        List<PrintingPromise> promises = new ArrayList<>();
        for (String call : (calls == null ? DEFAULT_CALLS : calls).split(";")) {
            String[] words = call.trim().split("\\s+");
            Method method = null;
            // getMethods also lists inherited public methods. Only methods annotated @ReactMethod
            // count, and an unknown first word leaves method null.
            for (Method candidate : module.getClass().getMethods()) {
                if (candidate.getName().equals(words[0]) && candidate.isAnnotationPresent(ReactMethod.class)) {
                    method = candidate;
                }
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // Every parameter but the promise is filled from the words in order. An int parameter
            // parses its word and any other parameter gets the word as a String. For example,
            // "purchase 1250 CHF" against (int, String, Promise) gives {1250, "CHF", promise}. Too
            // few words throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < types.length - 1; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            PrintingPromise promise = new PrintingPromise(call.trim());
            // React Native requires a Promise parameter to come last, so the promise always takes
            // the final slot.
            args[types.length - 1] = promise;
            promises.add(promise);
            method.invoke(module, args);
            // The result is ignored, because the loop below reports any call that is still
            // pending.
            promise.await(waitMillis, TimeUnit.MILLISECONDS);
        }
        for (PrintingPromise promise : promises) {
            // A promise that has already settled returns at once, and each pending one gets its
            // own five seconds.
            if (!promise.await(5, TimeUnit.SECONDS)) {
                System.out.println(promise.call + " -> never settled");
            }
        }
    }

    /** Counted down once settled. */
    private static final class PrintingPromise extends CountDownLatch implements Promise {
        final String call;

        PrintingPromise(String call) {
            // The first settlement opens the latch. A second one still prints, but the latch stays
            // at zero.
            super(1);
            this.call = call;
        }

        public void resolve(Object value) {
            settled("resolve " + value);
        }

        public void reject(String code, String message) {
            // Both reject overloads print the same line, and the throwable is never shown.
            reject(code, message, null);
        }

        public void reject(String code, String message, Throwable throwable) {
            settled("reject " + code + ": " + message);
        }

        private void settled(String outcome) {
            System.out.println(call + " -> " + outcome);
            // The line is printed before the latch opens, so it appears before await returns.
            countDown();
        }
    }
}
