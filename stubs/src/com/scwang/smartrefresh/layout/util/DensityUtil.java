// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): only the members the app calls.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp to pixels, using the system display density. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
