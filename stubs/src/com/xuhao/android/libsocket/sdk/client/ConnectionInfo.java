// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client;

/** Host and port of a socket server. */
public class ConnectionInfo {
    private final String mIp;
    private final int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public String toString() {
        return mIp + ":" + mPort;
    }
}
