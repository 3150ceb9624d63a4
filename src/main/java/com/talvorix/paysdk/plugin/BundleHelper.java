package com.talvorix.paysdk.plugin;

import android.os.Bundle;

public class BundleHelper {

    /**
     * @return the string stored under the key, or null if the bundle is null or reading fails
     */
    public static String getStringExtra(Bundle bundle, String key) {

        if (bundle == null) {
            return null;
        }

        String ret = null;
        // A failed read is logged and swallowed, so callers get null just as for a missing key.
        try {
            ret = bundle.getString(key);
        } catch (Exception e) {
            Logger.info("MicroMsg.IntentUtil", "getStringExtra exception:" + e.getMessage());
        }
        return ret;
    }
}
