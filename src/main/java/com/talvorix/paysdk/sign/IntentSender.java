/*
 * Builds an explicit intent for the named package and class, adds the request bundle plus this
 * app's package name and the content string, and starts the activity. From a context that is not
 * an Activity it adds FLAG_ACTIVITY_NEW_TASK, which Android requires in that case. Any exception
 * from startActivity is logged and reported as false instead of being thrown.
 */
package com.talvorix.paysdk.sign;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvorix.paysdk.plugin.Logger;

/**
 * Starts the LM app's entry activity with a request bundle.
 */
public class IntentSender {

    private static final String TAG = "paysdk.sign.IntentSender";

    public static class IntentRequest {
        public Bundle bundle;
        /** e.g. "lema://payreq?appid=..." */
        public String content;
        public String targetPackage;
        public String targetClassName;
    }

    /** Returns whether the activity was started; false when it is missing or can't be started. */
    public static boolean send(Context context, IntentRequest request) {
        // Package and class are needed for the ComponentName; bundle and content may be null.
        if (context == null || request == null || TextUtils.isEmpty(request.targetPackage)
                || TextUtils.isEmpty(request.targetClassName)) {
            Logger.error(TAG, "send fail, invalid arguments");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(request.targetPackage, request.targetClassName));
        if (request.bundle != null) {
            // The bundle goes in first, so the two "_lmmessage_" extras written after it replace
            // any keys of the same name that it held.
            intent.putExtras(request.bundle);
        }
        intent.putExtra("_lmmessage_appPackage", context.getPackageName());
        intent.putExtra("_lmmessage_content", request.content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "send fail, ex = " + e.getMessage());
            return false;
        }
        // Logged only after the start succeeded.
        Logger.debug(TAG, "send lm message, intent=" + intent);
        return true;
    }
}
