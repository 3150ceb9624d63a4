/*
 * Builds the JSON command strings sent over the socket. Every builder starts from
 * buildBaseRequest, which adds token, lang and version. The builder then overwrites "action" and
 * usually adds a "data" object. If a JSONException occurs, the builders differ: most still return
 * whatever was put before the failure, while buildSayHiAction and buildSyncOrdersAction return an
 * empty string.
 */
package com.zennorel.business.manager;

import android.text.TextUtils;

import com.zennorel.business.api.model.sokcet.ChatBean;
import com.zennorel.core.http.RetrofitClient;
import com.zennorel.core.http.RetrofitParam;
import com.zennorel.core.util.AppLanguageUtils;
import com.blankj.utilcode.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {

    /**
     * Reads the ChatBean fields directly, so a null chatBean throws a NullPointerException, which
     * the JSONException catch does not handle.
     */
    public static String buildChatAction(ChatBean chatBean) {
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("action", "chat");
            JSONObject data = new JSONObject();
            data.put("uuid", chatBean.uuid);
            data.put("order_id", chatBean.order_id);
            data.put("driver_id", chatBean.driver_id);
            data.put("content_type", chatBean.content_type);
            data.put("content", chatBean.content);
            // content_len is sent only when non-zero, so a zero length and an absent length look
            // the same to the receiver.
            if (chatBean.content_len != 0) {
                data.put("content_len", chatBean.content_len);
            }
            baseRequest.put("data", data);
            // Logs the full request, including the token, under the "OkSocket" tag.
            LogUtils.d("OkSocket", "客户端发送指令 " + baseRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseRequest.toString();
    }

    /**
     * 回执消息
     */
    public static String buildReadChatAction(String orderId, String messageId, int driverId) {
        // Sends a read receipt for an order; the message id and driver id are optional.
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("action", "read_chat");
            JSONObject data = new JSONObject();
            data.put("order_id", orderId);
            // uuid is omitted for both null and empty message ids.
            if (!TextUtils.isEmpty(messageId)) {
                data.put("uuid", messageId);
            }
            // A driverId of 0 means no driver is sent.
            if (driverId != 0) {
                data.put("driver_id", driverId);
            }
            // Integer division turns milliseconds into whole seconds, for example 12345 ms becomes
            // 12.
            data.put("timestamp", (System.currentTimeMillis()) / 1000);
            baseRequest.put("data", data);
            LogUtils.d("OkSocket", "客户端发送指令 = " + baseRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseRequest.toString();

    }

    /**
     * 拉取历史消息
     */
    public static String buildSyncChatAction(String orderId, int driverId, int seq) {
        // Asks for chat history of an order; seq is always sent, including 0, unlike driverId.
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("action", "sync_chat");
            JSONObject data = new JSONObject();
            data.put("order_id", orderId);
            if (driverId != 0) {
                data.put("driver_id", driverId);
            }
            data.put("seq", seq);
            baseRequest.put("data", data);
            LogUtils.d("OkSocket", "客户端发送指令 = " + baseRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseRequest.toString();
    }

    public static String buildHeartbeatAction() {
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("action", "heartbeat");
            // data is the string "[]", not a JSON array, so it serialises as "data":"[]".
            baseRequest.put("data", "[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseRequest.toString();
    }

    /**
     * Unlike buildHeartbeatAction, a JSON failure here yields an empty string instead of a partial
     * request.
     */
    public static String buildSayHiAction() {
        try {
            JSONObject baseRequest = buildBaseRequest();
            baseRequest.put("action", "say_hi");
            baseRequest.put("data", "[]");
            return baseRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shared starting point for every command; the "action" value put here is the default that
     * each public builder replaces.
     */
    private static JSONObject buildBaseRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "sync_orders");
            RetrofitParam param = RetrofitClient.INSTANCE.getParam();
            // With no Retrofit params available, token and version are sent as empty strings
            // instead of being left out.
            jsonObject.put("token", param != null ? param.getToken() : "");
            jsonObject.put("lang", AppLanguageUtils.getAppLanguage());
            jsonObject.put("version", param != null ? param.getVersion() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 拉取订单信息
     */
    public static String buildSyncOrdersAction(String orderId) {
        // Returns "" on a JSON failure; the trailing return is reached only through the catch.
        try {
            JSONObject baseRequest = buildBaseRequest();
            baseRequest.put("action", "sync_orders");
            JSONObject info = new JSONObject();
            info.put("order_id", orderId);
            baseRequest.put("data", info);
            return baseRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 同步状态
     */
    public static String buildSyncStatusAction() {
        // Only the base fields plus the action are sent; this command has no "data" key.
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("action", "sync_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseRequest.toString();
    }
}
