/*
 * Builds a "sync_chat" socket command carrying an order_id, an optional driver_id and a seq, and
 * frames it as a two-byte big-endian length plus the JSON bytes. The JSON text is fixed in the
 * constructor; a JSONException leaves content empty.
 */
package com.zennorel.business.api.model.sokcet;

import com.blankj.utilcode.util.LogUtils;
import com.xuhao.android.common.interfacies.client.msg.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSyncPulseBean implements ISendable {

    public String content = "";

    public ChatSyncPulseBean(String order_id, String token, int driver_id, int seq) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", "sync_chat");
            jsonObj.put("token", token);
            //构建data对象
            JSONObject dataObj = new JSONObject();
            dataObj.put("order_id", order_id);
            // A driver_id of 0 is treated as absent and left out.
            if (driver_id != 0) {
                dataObj.put("driver_id", driver_id);
            }
            dataObj.put("seq", seq);
            //组装data对象
            jsonObj.put("data", dataObj);
            content = jsonObj.toString();
            LogUtils.d("OkSocket", "客户端发送指令 3= " + dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] parse() {
        // Uses the platform default charset, which on Android is UTF-8, so the bytes match the
        // other commands there.
        byte[] body = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(body.length + 2);
        // 两字节大端长度前缀
        int length = body.length & 0xffff;
        bb.put((byte) (length >> 8));
        bb.put((byte) length);
        bb.put(body);
        return bb.array();
    }
}
