// Stand-in for FirebaseAnalytics (com.google.firebase:firebase-analytics is not served), written from the app's calls.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The app only obtains the instance (which starts collection in the real library); this stand-in
 * keeps one instance per process and collects nothing.
 */
public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseAnalytics();
                }
            }
        }
        return sInstance;
    }
}
