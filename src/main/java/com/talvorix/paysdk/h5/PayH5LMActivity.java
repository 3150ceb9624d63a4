/*
 * Runs a web payment flow: launch packs signed pay data and flags into an Intent, onCreate maps
 * the inherited thirdType to an app_type string, and requestPayUrl posts that type and the pay
 * data to the pay endpoint chosen by payMode. The body goes out through EnvironmentChecker with a
 * per-request signature. The reply is decoded with the same signature and encryption flag before
 * data.h5_url is loaded into the WebView. Results from the page arrive in onPayResult, and
 * showError forwards them to the host app's pay entry activity before closing this screen.
 */
package com.talvorix.paysdk.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvorix.paysdk.util.EnvironmentChecker;
import com.talvorix.paysdk.util.IdGenerator;
import com.talvorix.paysdk.net.HttpClient;
import com.talvorix.paysdk.net.HttpMethod;
import com.talvorix.paysdk.net.request.Request2;
import com.talvorix.paysdk.net.request.RequestCallback;
import com.talvorix.paysdk.net.request.RequestQueue;
import com.talvorix.paysdk.net.request.Response2;
import com.talvorix.paysdk.plugin.Logger;
import com.talvorix.paysdk.plugin.RequestTracer;
import com.talvorix.paysdk.h5.webpay.WebPayActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayH5LMActivity extends WebPayActivity {

    /**
     * Mind the argument order: thirdUseEncrypt is stored under EXTRA_SUPPORT_SCAN, payEnvironment
     * under EXTRA_KEY_ENCRYPT, and payId becomes EXTRA_THIRD_TYPE, which onCreate maps to an
     * app_type. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void launch(Context context, String payData, String appId, int payId, int payMode, String language, boolean thirdUseEncrypt, boolean payEnvironment) {
        Intent intent = new Intent(context, PayH5LMActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_PAY_SIGN_DATA, payData);
        intent.putExtra(EXTRA_IS_TEST, payMode);
        intent.putExtra(EXTRA_SUPPORT_SCAN, thirdUseEncrypt);
        intent.putExtra(EXTRA_KEY_ENCRYPT, payEnvironment);
        intent.putExtra(EXTRA_THIRD_TYPE, payId);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_LANGUAGE, language);
        context.startActivity(intent);
    }


    /**
     * Builds a JSON body from app_type, the pay data as co_data, the source platform and a Unix
     * time. The request queue is a local here, not a field, so nothing outside this method keeps a
     * handle to it.
     */
    private void requestPayUrl(String appType, String entityJson, int payMode) {
        HttpClient.attachContext(this);
        final String payUrl = EnvironmentChecker.getPayUrl(payMode);

        RequestQueue requestQueue = HttpClient.newRequestQueue();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("app_type", appType);
            jsonData.put("co_data", entityJson);
            jsonData.put("from", "android");
            // Seconds, not milliseconds; for example, 12345 ms becomes 12.
            jsonData.put("t", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request2<String> request = HttpClient.newRequest(payUrl, HttpMethod.POST);

        long curTime = System.currentTimeMillis();
        // The request id mixes the current time, the device id and the Random object's default
        // string. The id is then signed with payMode, and that same signature is captured for
        // decoding the reply.
        String requestId = IdGenerator.generate(curTime + EnvironmentChecker.getDeviceId(this) + new Random());
        String signature = EnvironmentChecker.sign(payMode, requestId);
        // Encryption is always used unless payMode is 2; in that mode the key-encrypt extra decides.
        final boolean dataEncoded = payMode != 2 || keyEncrypt;
        EnvironmentChecker.send(dataEncoded, signature, requestId, request, jsonData.toString());

        RequestTracer.logCurl(payUrl, request, HttpMethod.POST);
        // Queued with what-code 1; none of the callbacks read that code.
        requestQueue.add(1, request, new RequestCallback<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSuccess(int what, Response2<String> response) {
                if (response != null) {
                    // Recomputes the same flag used when sending, so the reply is decoded under
                    // the setting the request was sent with.
                    String data = EnvironmentChecker.decrypt(payMode != 2 || keyEncrypt, signature, response.get());
                    try {
                        JSONObject jo = new JSONObject(data);
                        // A missing "data" object is treated as an empty URL.
                        JSONObject jsonData = jo.optJSONObject("data");;
                        // optString yields an empty string when data has no h5_url, so a missing
                        // data object and a missing key both lead to the empty-url branch.
                        url = jsonData == null ? "" : jsonData.optString("h5_url");
                        if(url.isEmpty()){
                            String message = jo.optString("msg");
                            // Falls back to a fixed message when the server sent no msg text.
                            message = TextUtils.isEmpty(message) ? "H5地址不能为空" : message;
                            Toast.makeText(PayH5LMActivity.this, message, Toast.LENGTH_LONG).show();
                            finish();

                        }
                        Logger.log("getLMPayH5Url:" + url);
                        webView.loadUrl(url);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PayH5LMActivity.this, "服务器开小差了，请稍后再试！", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onError(int what, Response2<String> response) {
                // Logs the raw response body before the error toast; the activity then closes
                // without sending a result to the host app.
                Logger.log("response onError=" + response.get());
                Toast.makeText(PayH5LMActivity.this, "Request error:" + response.getError().getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    public void onPayResult(int startIndex, String extraData, String code) {
        Logger.debug(LOG_TAG, "onPayResultCall code=" + startIndex);
        showError(startIndex, extraData, code);
    }

    /**
     * Returns true in both branches, so the WebView never navigates on its own. http addresses are
     * loaded here and reported to the analytics helper, and other schemes are not loaded.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Logger.debug(LOG_TAG, "shouldOverrideUrlLoading=" + url);
        if (url.startsWith("http") || url.startsWith("https")) {
            view.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(view, url);
            return true;
        }
        return true;
    }

    /**
     * Compared with the auth screen, the payload goes under _lmapi_baseresp_data, the command type
     * is the inherited thirdType instead of 1, and the target is the package name plus
     * LM_ENTRY_PAY_ACTIVITY. A failed start is only logged, and finally still closes the screen
     * with a fade.
     */
    @Override
    protected void showError(int startIndex, String extraData, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("_lmapi_baseresp_errcode", startIndex);
        bundle.putString("_lmapi_baseresp_errstr", extraData);
        bundle.putString("_lmapi_baseresp_data", code);
        bundle.putInt("_lmapi_command_type", thirdType);
        try {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName(getPackageName(), getPackageName() + LM_ENTRY_PAY_ACTIVITY));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * Back is handed to the base class's notifyBackPressed instead of closing here.
     */
    @Override
    public void onBackPressed() {
        notifyBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String signData = getIntent().getStringExtra(EXTRA_PAY_SIGN_DATA);
        // thirdType 2 keeps "order"; 3, 4 and 5 select credit_getout, frozen and autopay_sign; any
        // other value calls finish().
        String appType = "order";
        switch (thirdType) {
            case 2:
                appType = "order";
                break;
            case 3:
                appType = "credit_getout";
                break;
            case 4:
                appType = "frozen";
                break;
            case 5:
                appType = "autopay_sign";
                break;
            default:
                finish();
                break;
        }
        requestPayUrl(appType, signData, payMode);
    }

}
