package com.zennorel.business.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zennorel.business.R;

/**
 * Tag shown on a conversation row for the type of its last sender: 1 passenger, 2 driver, any
 * other value the platform (customer service / system).
 */
public class ContactUtils {

    public static String getTagText(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.contact_tag_passenger);
            case 2:
                return context.getString(R.string.contact_tag_driver);
            default:
                return context.getString(R.string.contact_tag_service);
        }
    }

    public static int getTagColor(Context context, int type) {
        switch (type) {
            case 1:
                return ContextCompat.getColor(context, R.color.contact_tag_passenger);
            case 2:
                return ContextCompat.getColor(context, R.color.contact_tag_driver);
            default:
                return ContextCompat.getColor(context, R.color.contact_tag_service);
        }
    }
}
