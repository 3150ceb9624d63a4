package com.zennorel.business.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennorel.business.model.WxPayBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends sign-in, payment and share requests to the WeChat app; its replies arrive at the app's
 * wxapi.WXEntryActivity / WXPayEntryActivity.
 */
public class WeChatHelper {

    /** Side length in pixels of the thumbnail attached to a shared link. */
    private static final int THUMB_SIZE = 120;

    private final Activity activity;
    private final IWXAPI api;

    public WeChatHelper(Activity activity, String appId) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Asks WeChat for a sign-in code with the user's profile scope.
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        api.sendReq(req);
    }

    public void pay(WxPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Shares a web page link; scene 1 sends it to a chat, any other value to Moments.
     */
    public void share(String url, String title, String description, int thumbResId, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), thumbResId);
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
