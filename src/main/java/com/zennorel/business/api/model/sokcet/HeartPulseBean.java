/*
 * Heartbeat pulse that frames an already serialized string as a two-byte big-endian length plus
 * UTF-8 bytes, and logs it each time parse runs.
 */
package com.zennorel.business.api.model.sokcet;

import com.blankj.utilcode.util.LogUtils;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Default Client Pulse Data
 */
public class HeartPulseBean implements IPulseSendable {
    private String content;

    /**
     * Takes the serialized heartbeat text, not a HeartBeatBean object.
     */
    public HeartPulseBean(String heartBeatBean) {
        content = heartBeatBean;
    }

    /**
     * 转换为二进制: 两字节长度前缀 + 内容, 便于解析时分包
     */
    @Override
    public byte[] parse() {
        // With null content, no frame is built and parse returns null.
        if (content != null) {
            LogUtils.d("OkSocket", "客户端发送心跳 = " + content);
            byte[] body = content.getBytes(Charset.forName("UTF-8"));
            ByteBuffer bb = ByteBuffer.allocate(body.length + 2);
            int length = body.length & 0xffff;
            bb.put((byte) (length >> 8));
            bb.put((byte) length);
            bb.put(body);
            return bb.array();
        }
        return null;
    }
}
