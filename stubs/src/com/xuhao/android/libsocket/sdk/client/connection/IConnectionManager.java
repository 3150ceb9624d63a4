// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client.connection;

import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;

/** One TCP connection: connect, send frames, receive frames and heartbeats. */
public interface IConnectionManager {
    /** Connects in the background; the outcome arrives through the registered adapters. */
    void connect();

    /** Closes the connection on purpose; the adapters get a disconnection with no exception. */
    void disconnect();

    boolean isConnect();

    /** Queues a frame for writing; ignored while not connected. */
    IConnectionManager send(ISendable sendable);

    ConnectionInfo getConnectionInfo();

    IConnectionManager registerReceiver(SocketActionAdapter adapter);

    /** Unregisters an adapter. */
    IConnectionManager unRegisterReceiver(SocketActionAdapter adapter);

    /** The heartbeat manager of this connection. */
    PulseManager getPulseManager();

    /** Replaces the options; they apply from the next connect. */
    IConnectionManager option(OkSocketOptions options);

    /** The current options. */
    OkSocketOptions getOption();
}
