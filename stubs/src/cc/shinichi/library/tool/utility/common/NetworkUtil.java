// Stand-in for BigImageViewer (cc.shinichi.library), written from the app's calls.
package cc.shinichi.library.tool.utility.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Network state helpers. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** True when the active network can reach the internet. */
    public static boolean b(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
