// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.common.basic.bean;

/** One frame read from the socket: its header and body bytes. */
public class OriginalData {
    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
