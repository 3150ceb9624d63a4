/*
 * Static permission helpers: a and b report the denied or granted permissions to the callback and
 * do nothing when it is null, while c copies the list into a new ArrayList and starts the request
 * through PermissionFragment.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class a {
    public static void a(IPermissionInterceptor iPermissionInterceptor, Activity activity, OnPermissionCallback onPermissionCallback, List list, boolean z) {
        if (onPermissionCallback != null) {
            onPermissionCallback.onDenied(list, z);
        }
    }

    public static void b(IPermissionInterceptor iPermissionInterceptor, Activity activity, OnPermissionCallback onPermissionCallback, List list, boolean z) {
        if (onPermissionCallback != null) {
            onPermissionCallback.onGranted(list, z);
        }
    }

    public static void c(IPermissionInterceptor iPermissionInterceptor, Activity activity, OnPermissionCallback onPermissionCallback, List list) {
        PermissionFragment.b(activity, new ArrayList(list), iPermissionInterceptor, onPermissionCallback);
    }
}
