/*
 * Builds a "read_chat" socket command for an order and frames it as a two-byte big-endian length
 * plus UTF-8 JSON. uuid is sent only when it is non-empty and driver_id only when it is non-zero.
 * order_id and a timestamp are always included.
 */
package com.zennorel.business.api.model.sokcet;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.xuhao.android.common.interfacies.client.msg.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatReadPulseBean implements ISendable {

    public String content = "";

    public ChatReadPulseBean(String order_id, String token, String uuid, int driver_id) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", "read_chat");
            jsonObj.put("token", token);
            //构建data对象
            JSONObject dataObj = new JSONObject();
            dataObj.put("order_id", order_id);
            if (!TextUtils.isEmpty(uuid)) {
                dataObj.put("uuid", uuid);
            }
            if (driver_id != 0) {
                dataObj.put("driver_id", driver_id);
            }
            // Unix time in whole seconds, taken when the bean is built, not when it is sent; for
            // example, 12345 ms becomes 12.
            dataObj.put("timestamp", System.currentTimeMillis() / 1000);
            //组装data对象
            jsonObj.put("data", dataObj);
            content = jsonObj.toString();
            LogUtils.d("OkSocket", "客户端发送指令 2= " + dataObj.toString());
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
