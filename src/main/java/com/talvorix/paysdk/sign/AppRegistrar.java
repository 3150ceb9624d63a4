package com.talvorix.paysdk.sign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvorix.paysdk.plugin.Logger;

/**
 * Tells the LM app that this app registers or unregisters, by a broadcast to the LM package.
 */
public class AppRegistrar {

    private static final String TAG = "paysdk.sign.AppRegistrar";

    public static class RegisterRequest {
        public String targetPackage;
        public String action;
        /** "lema://registerapp?appid=..." or "lema://unregisterapp?appid=..." */
        public String content;
        public long appSupportApi;
    }

    /** Returns whether the broadcast was sent; false when the request names no package or action. */
    public static boolean send(Context context, RegisterRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.targetPackage)
                || TextUtils.isEmpty(request.action)) {
            Logger.error(TAG, "send fail, invalid arguments");
            return false;
        }
        Intent intent = new Intent(request.action);
        intent.setPackage(request.targetPackage);
        intent.putExtra("_lmmessage_appPackage", context.getPackageName());
        intent.putExtra("_lmmessage_content", request.content);
        intent.putExtra("_lmmessage_support_api", request.appSupportApi);
        context.sendBroadcast(intent);
        Logger.debug(TAG, "send lm message, intent=" + intent);
        return true;
    }
}
