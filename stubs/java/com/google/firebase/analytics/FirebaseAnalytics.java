/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, an outside
 * service that cannot be reached here). Written from the app's calls: getInstance(Context) and
 * logEvent(String, Bundle); each event is written to android.util.Log (tag "FA") instead of being
 * sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics sInstance;

    private final String mPackageName;

    private FirebaseAnalytics(Context context) {
        mPackageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * Logs the event name and every parameter of the bundle, e.g.
     * "Logging event: recording_screen {click_on=flash} (com.elnovan)".
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Logging event: ").append(name).append(" {");
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    text.append(", ");
                }
                text.append(key).append('=').append(params.get(key));
                first = false;
            }
        }
        text.append("} (").append(mPackageName).append(')');
        Log.i(TAG, text.toString());
    }
}
