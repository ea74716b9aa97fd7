// Stand-in for the React Native host bridge; see README.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The host's context: it knows the activity in the foreground, set by the host on resume. */
public class ReactApplicationContext extends ContextWrapper {
    private volatile Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /**
     * Only stores the activity, whereas React Native's also notifies lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
