// Stand-in for XXPermissions (com.hjq.permissions), written from the app's calls.
package com.hjq.permissions;

import java.util.List;

/** Result of a permission request. */
public interface OnPermissionCallback {

    /** Called with the granted permissions; all is true when every requested one was granted. */
    default void onGranted(List<String> permissions, boolean all) {
    }

    /** Called with the denied permissions; never is true when one of them is denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
