// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client.action;

import android.content.Context;

import com.xuhao.android.common.basic.bean.OriginalData;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

/** Socket events, delivered on the main thread; override the ones of interest. */
public abstract class SocketActionAdapter {
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";

    /** A frame was read. */
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
    }

    /** The connection closed; e is null when it was closed on purpose. */
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /** The connection was established. */
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
    }

    /** The connection could not be established. */
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /** A frame was written. */
    public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
    }

    /** A heartbeat was written. */
    public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
    }
}
