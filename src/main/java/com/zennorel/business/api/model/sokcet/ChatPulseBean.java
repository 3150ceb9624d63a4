/*
 * Builds a "chat" socket command from a ChatBean and a token, then frames it for sending. The
 * constructor writes the JSON text with action, token and data once into content. parse turns that
 * text into UTF-8 bytes behind a two-byte big-endian length. If building the JSON throws, the
 * stack trace is printed and content stays empty.
 */
package com.zennorel.business.api.model.sokcet;

import com.blankj.utilcode.util.LogUtils;
import com.xuhao.android.common.interfacies.client.msg.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPulseBean implements ISendable {

    public String content = "";

    public ChatPulseBean(ChatBean model, String token) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", "chat");
            jsonObj.put("token", token);
            //构建data对象
            JSONObject dataObj = new JSONObject();
            dataObj.put("uuid", model.uuid);
            dataObj.put("order_id", model.order_id);
            dataObj.put("driver_id", model.driver_id);
            dataObj.put("content_type", model.content_type);
            dataObj.put("content", model.content);
            // content_len is sent only when it is non-zero.
            if (model.content_len != 0) {
                dataObj.put("content_len", model.content_len);
            }
            //组装data对象
            jsonObj.put("data", dataObj);
            content = jsonObj.toString();
            LogUtils.d("OkSocket", "客户端发送指令 4= " + dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] parse() {
        byte[] body = content.getBytes(Charset.forName("UTF-8"));
        ByteBuffer bb = ByteBuffer.allocate(body.length + 2);
        // 两字节大端长度前缀
        int length = body.length & 0xffff;
        bb.put((byte) (length >> 8));
        bb.put((byte) length);
        bb.put(body);
        return bb.array();
    }
}
