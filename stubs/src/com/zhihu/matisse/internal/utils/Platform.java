// Stand-in for Matisse (com.zhihu.matisse), written from the app's calls.
package com.zhihu.matisse.internal.utils;

import android.os.Build;

/** Platform version checks. */
public final class Platform {
    private Platform() {
    }

    /** True on KitKat (API 19) and later. */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
