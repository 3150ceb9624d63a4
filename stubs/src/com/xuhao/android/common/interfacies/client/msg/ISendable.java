// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.common.interfacies.client.msg;

/** Something that can be written to the socket. */
public interface ISendable {
    /** The bytes to write, already framed. */
    byte[] parse();
}
