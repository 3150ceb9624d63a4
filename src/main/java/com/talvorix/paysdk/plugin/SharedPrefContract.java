/*
 * Content URI for shared-preference data; BaseColumns adds the _ID and _COUNT column names.
 */
package com.talvorix.paysdk.plugin;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SharedPrefContract implements BaseColumns {

    public static final Uri SHARED_PREF_URI = Uri.parse("content://com.zennorel.lemapay.sdk.plugin.provider/sharedpref");
}
