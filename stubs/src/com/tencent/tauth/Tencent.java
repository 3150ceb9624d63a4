// Stand-in for the Tencent QQ SDK (com.tencent.tauth / com.tencent.connect), written from the app's calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * QQ entry point without the QQ SDK: no request can reach QQ, so a share reports an error when QQ
 * is not installed and a cancel otherwise.
 */
public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return mAppId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (!isQQInstalled(activity != null ? activity : mContext)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        } else {
            listener.onCancel();
        }
    }

    /** A cancelled result is reported as a cancel; other results carry nothing to decode. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || resultCode != Activity.RESULT_CANCELED) {
            return false;
        }
        listener.onCancel();
        return true;
    }

    /** Without the SDK no QQ reply can be decoded; a reply is reported as a cancel. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
