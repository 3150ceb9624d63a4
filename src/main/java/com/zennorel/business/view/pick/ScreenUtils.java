/*
 * Gives the pickers the display metrics of a context, read from its resources on each call.
 */
package com.zennorel.business.view.pick;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers of the pickers.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
