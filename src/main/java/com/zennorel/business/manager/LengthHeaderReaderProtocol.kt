/*
 * Frames incoming packets by a fixed two-byte header whose value is the body length; the byteOrder
 * argument is ignored, so header bytes 0x01 0x02 give 258.
 */
package com.zennorel.business.manager

import com.xuhao.android.common.interfacies.IReaderProtocol
import java.nio.ByteOrder

class LengthHeaderReaderProtocol : IReaderProtocol {

    override fun getBodyLength(bytes: ByteArray?, byteOrder: ByteOrder): Int {
        // 包头前两个字节按大端序读出长度
        return if (bytes == null || bytes.size < getHeaderLength()) {
            // A null or short header yields an empty body.
            0
        } else ((bytes[0].toInt() and 0xff) shl 8) + (bytes[1].toInt() and 0xff)

    }

    override fun getHeaderLength(): Int {
        return 2
    }

}
