// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk;

import android.app.Application;
import android.content.Context;

import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.connection.ConnectionManagerImpl;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

/** Entry point: keeps the application context and one connection manager per server. */
public final class OkSocket {
    private static Context sContext;
    private static final Map<String, IConnectionManager> sManagers = new HashMap<>();

    private OkSocket() {
    }

    public static void initialize(Application application) {
        sContext = application.getApplicationContext();
    }

    /** The manager for this server, created on first use; call connect() on it. */
    public static synchronized IConnectionManager open(ConnectionInfo info) {
        String key = info.getIp() + ":" + info.getPort();
        IConnectionManager manager = sManagers.get(key);
        if (manager == null) {
            manager = new ConnectionManagerImpl(sContext, info);
            sManagers.put(key, manager);
        }
        return manager;
    }
}
