// Stand-in for XXPermissions (com.hjq.permissions), written from the app's calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of a permission request. The app overrides either the named callbacks or their short
 * names (b = granted, a = denied); the named ones forward to the short ones by default.
 */
public interface OnPermissionCallback {

    /** Called with the granted permissions; all is true when every requested one was granted. */
    default void onGranted(List<String> permissions, boolean all) {
        b(permissions, all);
    }

    /** Called with the denied permissions; never is true when one of them is denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
        a(permissions, never);
    }

    default void b(List<String> permissions, boolean all) {
    }

    default void a(List<String> permissions, boolean never) {
    }
}
