/*
 * Pulse message that sends a caller-supplied string unchanged and logs it when the pulse is built.
 */
package com.zennorel.business.api.model.sokcet;

import com.blankj.utilcode.util.LogUtils;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Default Client Pulse Data
 */
public class DefaultPulseBean implements IPulseSendable {
    private String content = "";

    /**
     * content is stored without checks; parse calls getBytes on it, so it must not be null.
     */
    public DefaultPulseBean(String content) {
        this.content = content;

        LogUtils.d("OkSocket", "客户端发送指令 1= " + content);
    }

    /**
     * 转换为二进制: 两字节长度前缀 + 内容, 便于解析时分包
     */
    @Override
    public byte[] parse() {
        byte[] body = content.getBytes(Charset.forName("UTF-8"));
        ByteBuffer bb = ByteBuffer.allocate(body.length + 2);
        // A 5-byte body "hello" becomes 0x00 0x05 followed by the five bytes, 7 bytes in all.
        int length = body.length & 0xffff;
        bb.put((byte) (length >> 8));
        bb.put((byte) length);
        bb.put(body);
        return bb.array();
    }
}
