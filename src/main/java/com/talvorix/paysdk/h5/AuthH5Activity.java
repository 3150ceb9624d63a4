/*
 * Runs a web-based authorization flow: launch packs the caller's app id, scope and flags into an
 * Intent, onCreate reads the scope back, and requestAuthUrl asks the auth endpoint chosen by
 * payMode for an H5 page address. A good reply stores the address in the inherited url field, and
 * showExitDialog loads it into the WebView; links the page follows are reloaded through
 * shouldOverrideUrl. Results the page reports through onAuthResult or onLoginCodeSuccess are
 * packed by showError into a Bundle sent to the host app's entry activity, after which this screen
 * closes. The request and its queue sit in fields so onDestroy can reach them.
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

import org.json.JSONException;
import org.json.JSONObject;

public class AuthH5Activity extends WebPayActivity {

    /**
     * Queue and request for the auth-URL call, kept here so onDestroy can cancel the queue; both
     * are set to null there.
     */
    private RequestQueue requestQueue;
    private Request2<String> pendingRequest;

    /**
     * Loads the stored url into the WebView and reports the load to the Sensors Data helper, doing
     * nothing while webView is null; it is called only from requestAuthUrl's success path after
     * url has been set.
     */
    private void showExitDialog() {
        Logger.debug(LOG_TAG, "onLMAuthH5UrlSuccess:" + url);
        if (webView != null) {
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
    }

    /**
     * Builds the Intent read back by onCreate and the base class; the third-type extra is fixed at
     * 1, matching the command type 1 that showError sends. A context that is not an Activity, such
     * as an Application, needs FLAG_ACTIVITY_NEW_TASK before Android will start an activity from
     * it.
     */
    public static void launch(Context context, String appId, String extraData, int payMode, String language, boolean thirdDebug, boolean thirdUseEncrypt) {
        Intent intent = new Intent(context, AuthH5Activity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_AUTH_SCOPE, extraData);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_THIRD_TYPE, 1);
        intent.putExtra(EXTRA_IS_TEST, payMode);
        intent.putExtra(EXTRA_SUPPORT_SCAN, thirdDebug);
        intent.putExtra(EXTRA_KEY_ENCRYPT, thirdUseEncrypt);
        intent.putExtra(EXTRA_LANGUAGE, language);
        context.startActivity(intent);
    }

    /**
     * Sends a GET to the auth endpoint for payMode with appid, scope, a fixed state, response_type
     * code and no_redirect_uri 1. The reply is expected to be JSON carrying data.h5_url; a parse
     * failure or a network error shows a toast and closes the activity.
     */
    private void requestAuthUrl(String appType, String extraData, int payMode) {
        HttpClient.attachContext(this);
        final String payUrl = EnvironmentChecker.getAuthUrl(payMode);

        requestQueue = HttpClient.newRequestQueue();
        pendingRequest = HttpClient.newRequest(payUrl, HttpMethod.GET);
        pendingRequest.addParam("appid", appType);
        pendingRequest.addParam("scope", extraData);
        pendingRequest.addParam("state", "state");
        pendingRequest.addParam("no_redirect_uri", "1");
        pendingRequest.addParam("response_type", "code");
        pendingRequest.addParam("from", "android");


        RequestTracer.logCurl(payUrl, pendingRequest, HttpMethod.GET);
        // Queued with what-code 0; none of the callbacks read that code.
        requestQueue.add(0, pendingRequest, new RequestCallback<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSuccess(int what, Response2<String> response) {
                // A null response is ignored, so the screen stays open with nothing loaded.
                if (response != null) {
                    try {
                        JSONObject jo = new JSONObject(response.get());
                        // If "data" is missing, jsonData is null and the URL is treated as empty.
                        JSONObject jsonData = jo.optJSONObject("data");;
                        // A body with data.h5_url set stores that string. A body with no data
                        // object, or with data but no h5_url key, leaves url empty, because
                        // optString returns "" for a missing key.
                        url = jsonData == null ? "" : jsonData.optString("h5_url");

                        if(url.isEmpty()){
                            String message = jo.optString("msg");
                            // Falls back to a fixed message when the server sent no msg text.
                            message = TextUtils.isEmpty(message) ? "H5地址不能为空" : message;
                            Toast.makeText(AuthH5Activity.this, message, Toast.LENGTH_LONG).show();
                            finish();

                        }
                        Logger.log("getLMAuthH5Url:" + url);
                        showExitDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AuthH5Activity.this, "服务器开小差了，请稍后再试！", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onError(int what, Response2<String> response) {
                // The toast text comes from response.getError(); the activity then closes without
                // sending any result to the host app.
                Toast.makeText(AuthH5Activity.this, "Request error:" + response.getError().getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }


    /**
     * Reports an authorization result that carries no code.
     */
    @Override
    public void onAuthResult(int count, String code) {
        // The count becomes the error code and the code argument becomes the error string, with an
        // empty token.
        showError(count, code, "");
    }


    /**
     * The user authorize success and get the auth code.
     *
     * @param code when authorize results return code.
     */
    @Override
    public void onLoginCodeSuccess(String code) {
        // Success is sent as error code 0 with a fixed success text, and the auth code goes into
        // the token slot of the Bundle.
        showError(0, "授权成功", code);
    }


    /**
     * Returns true in both branches, so the WebView never navigates on its own. Addresses starting
     * with http are loaded here explicitly and reported to the analytics helper, and any other
     * scheme is not loaded at all.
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
     * Packs the result under fixed _lmapi_ keys with command type 1 and state "login", then starts
     * the component named by this package name plus LM_ENTRY_ACTIVITY. If startActivity throws,
     * for example when no such activity exists, the exception is only logged; either way, finally
     * closes this screen with a fade.
     */
    @Override
    protected void showError(int startIndex, String extraData, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("_lmapi_baseresp_errcode", startIndex);
        bundle.putString("_lmapi_baseresp_errstr", extraData);
        bundle.putInt("_lmapi_command_type", 1);
        bundle.putString("_lmapi_sendauth_resp_token", code);
        bundle.putString("_lmapi_sendauth_resp_state", "login");
        try {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName(getPackageName(), getPackageName() + LM_ENTRY_ACTIVITY));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * Back closes the screen directly and sends no result to the host app.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The base onCreate runs first; the request then uses the inherited appId and payMode together
     * with the scope read from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraData = getIntent().getStringExtra(EXTRA_AUTH_SCOPE);
        requestAuthUrl(appId, extraData, payMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null && pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        // The queue is cancelled only while it still has active or queued requests.
        if (requestQueue != null && (requestQueue.getActiveCount() > 0 || requestQueue.getQueuedCount() > 0)) {
            requestQueue.cancelAll();
        }
        pendingRequest = null;
        requestQueue = null;
    }

}
