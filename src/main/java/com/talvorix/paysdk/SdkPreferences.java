package com.talvorix.paysdk;

import android.content.Context;
import android.database.Cursor;

import com.talvorix.paysdk.plugin.PluginProviderResolver;
import com.talvorix.paysdk.plugin.SharedPrefContract;

/**
 * Reads the values that the LM app shares through its plugin provider's sharedpref table. Each row
 * holds a key, a type code (see PluginProviderResolver) and the value as text.
 */
public class SdkPreferences {

    private final Context context;

    public SdkPreferences(Context context) {
        this.context = context;
    }

    /** The int stored under the key, or defValue when the provider is absent or holds no int. */
    public int getInt(String key, int defValue) {
        Object value = getValue(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    private Object getValue(String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SharedPrefContract.SHARED_PREF_URI,
                    new String[] {"_id", "key", "type", "value"}, "key = ?", new String[] {key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return PluginProviderResolver.resolveValue(cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("value")));
            }
        } catch (Exception e) {
            // No provider or a malformed table: same as a missing value
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
