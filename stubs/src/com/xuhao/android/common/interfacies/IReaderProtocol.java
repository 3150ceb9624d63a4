// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.common.interfacies;

import java.nio.ByteOrder;

/** Tells the reader how incoming frames are laid out. */
public interface IReaderProtocol {
    /** Length of the body that follows the given header. */
    int getBodyLength(byte[] header, ByteOrder byteOrder);

    /** Length of the header in bytes. */
    int getHeaderLength();
}
