/*
 * Logs under a fixed tag only when the build's DEBUG flag is true; because logLevel is 7, above
 * both Log.WARN and Log.DEBUG, both level checks always pass.
 */
package com.norraren.sdk;

import android.util.Log;

public class LogUtils {
    private static String TAG = "SAMPLECHECKOUTSDK";
    private static int logLevel = 7;
    private static boolean debugEnabled = BuildConfig.DEBUG;

    public static void logError(String text) {
        if (logLevel>=Log.WARN&&debugEnabled)
            Log.e(TAG, text);
    }

    public static void logInfo(String text) {
        if (logLevel>=Log.DEBUG&&debugEnabled)
            Log.i(TAG, text);
    }

}
