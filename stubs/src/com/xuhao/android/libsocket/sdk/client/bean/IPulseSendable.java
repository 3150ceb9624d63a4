// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client.bean;

import com.xuhao.android.common.interfacies.client.msg.ISendable;

/** A heartbeat frame. */
public interface IPulseSendable extends ISendable {
}
