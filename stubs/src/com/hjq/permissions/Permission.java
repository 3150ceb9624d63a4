// Stand-in for XXPermissions (com.hjq.permissions), written from the app's calls.
package com.hjq.permissions;

/** Permission names used by the app. */
public final class Permission {
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
