/*
 * Hosts a payment web page in a WebView and connects its JavaScript to native code. onCreate first
 * checks the environment, then loads intent extras into fields, builds a full-screen layout and
 * configures the WebView, which registers jsInterface with this activity as its callback. Calls
 * from the page arrive through the JsCallback methods. onCallData hands a JSON payload to
 * handleJsPayRequest, which posts the parameters to a pay URL, possibly encrypted, and passes the
 * decoded reply to a page function named in the payload. Subclasses supply navigation handling
 * through shouldOverrideUrl and error display through showError, and the lifecycle methods pause,
 * resume and destroy the WebView.
 */
package com.talvorix.paysdk.h5.webpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvorix.paysdk.h5.api.JSInterface2Java;
import com.talvorix.paysdk.net.HttpClient;
import com.talvorix.paysdk.net.HttpMethod;
import com.talvorix.paysdk.net.request.Request2;
import com.talvorix.paysdk.net.request.RequestCallback;
import com.talvorix.paysdk.net.request.RequestQueue;
import com.talvorix.paysdk.net.request.Response2;
import com.talvorix.paysdk.util.IdGenerator;
import com.talvorix.paysdk.util.EnvironmentChecker;
import com.talvorix.paysdk.plugin.RequestTracer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends Activity implements JSInterface2Java.JsCallback {

    /**
     * Keys for intent extras. EXTRA_IS_TEST is read as an int into payMode, which later acts as
     * testSeller when the pay request is built.
     */
    protected static String EXTRA_IS_TEST = "is_test";
    protected static String EXTRA_SUPPORT_SCAN = "support_scan";
    protected static String EXTRA_KEY_ENCRYPT = "key_encypt";
    protected static String EXTRA_LANGUAGE = "language";
    protected static String EXTRA_APP_ID = "app_id";
    protected static String EXTRA_PAY_SIGN_DATA = "pay_sign_data";
    protected static String EXTRA_AUTH_SCOPE = "auth_scope";
    protected static String EXTRA_THIRD_TYPE = "third_type";

    protected static String LM_ENTRY_ACTIVITY = ".lmapi.LmEntryActivity";
    protected static String LM_ENTRY_PAY_ACTIVITY = ".lmapi.LmEntryPayActivity";

    protected static String LOG_TAG = "lemasdk";

    protected String url;
    protected String extraData = "";
    protected String appId;
    protected String language = "";
    /**
     * Stays 0 when the extra is absent. A value of 2 together with keyEncrypt false turns off both
     * request encryption and response decryption.
     */
    protected int payMode = 0;
    protected int thirdType;
    protected boolean supportScan = false;
    protected boolean keyEncrypt = false;

    protected WebView webView;

    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView xWebView) {
        WebSettings settings = xWebView.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        xWebView.getSettings().setAllowContentAccess(true);
        xWebView.getSettings().setDatabaseEnabled(true);
        xWebView.getSettings().setAppCacheEnabled(true);
        xWebView.getSettings().setSavePassword(false);
        xWebView.getSettings().setSaveFormData(false);

        xWebView.getSettings().setLoadWithOverviewMode(true);
        xWebView.getSettings().setUseWideViewPort(true);
        xWebView.getSettings().setJavaScriptEnabled(true);

        xWebView.getSettings().setDomStorageEnabled(true);
        xWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The user agent becomes the default agent followed by " android sdk version.1.version
        // lang-km" when language is km.
        xWebView.getSettings().setUserAgentString(xWebView.getSettings().getUserAgentString() + " android sdk version.1.version lang-" + language);

        xWebView.addJavascriptInterface(jsInterface,"JSInterface2Java");

        jsInterface.setJsCallBack(this);

        Log.d(LOG_TAG, "UA=" + xWebView.getSettings().getUserAgentString());
    }

    /**
     * Expects a payload such as {"params":{...},"callback":"fnName"}. Without "params" it returns
     * silently, and malformed JSON is caught by the outer handler and only printed. The request is
     * sent asynchronously, and the result reaches the page only through the callback function.
     */
    private void handleJsPayRequest(String extraUrlParams, String appId, String partnerDeveloper, int testSeller) {
        try {
            JSONObject jsonObj = new JSONObject(extraUrlParams);
            if (!jsonObj.has("params")) {
                return;
            }
            // Attaches the context before the queue and request are created, so both are built
            // with it in place.
            HttpClient.attachContext(this);

            String url;
            url = EnvironmentChecker.getPayUrl(testSeller);

            RequestQueue requestQueue = HttpClient.newRequestQueue();

            // Encryption stays on unless testSeller is 2 and keyEncrypt is false. For example,
            // payMode 0 always encrypts, while payMode 2 with keyEncrypt false sends plain text.
            boolean doEncrypt = true;
            if (testSeller == 2 && !keyEncrypt) {
                doEncrypt = false;
            }

            final JSONObject paramsObj = jsonObj.optJSONObject("params");
            final String callback = jsonObj.optString("callback");

            // The fixed fields are written first, so a page parameter named from, noscan or t
            // replaces them, because put overwrites. noscan is 0 when scanning is supported and 1
            // otherwise. t is in whole seconds: 12345678 ms gives 12345.
            final JSONObject o = new JSONObject();
            try {
                o.put("from", "android");
                o.put("noscan", supportScan ? 0 : 1);
                o.put("t", System.currentTimeMillis() / 1000);

                Iterator iterator = paramsObj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // optString turns every value into a string, so {"amount":10} is sent as "10".
                    o.put(key, paramsObj.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Request2 request = HttpClient.newRequest(url, HttpMethod.POST);

            // The random value mixes the current time, the device id and a SecureRandom long.
            // signedKey is derived from it and serves both to send the request and to decrypt the
            // reply, so it is captured as final for the callback.
            String clientRandomHex = IdGenerator.generate(System.currentTimeMillis() + EnvironmentChecker.getDeviceId(this)
                    + String.valueOf(new SecureRandom().nextLong()));
            final String signedKey = EnvironmentChecker.sign(testSeller, clientRandomHex);
            String encryptContent = o.toString();
            EnvironmentChecker.send(doEncrypt, signedKey, clientRandomHex, request, encryptContent);

            RequestTracer.logCurl(url, request, HttpMethod.POST);
            final int finalTestSeller = testSeller;
            requestQueue.add(0, request, new RequestCallback<String>() {
                @Override
                public void onStart(int j) {

                }

                @Override
                public void onError(int j, Response2<String> response) {
                    // Any request error shows its message and closes the activity.
                    Toast.makeText(WebPayActivity.this, "Request error:" + response.getError().getMessage(), Toast.LENGTH_LONG)
                        .show();
                    finish();
                }

                @Override
                public void onSuccess(int j, Response2<String> response) {
                    if (response != null) {
                        // Uses the same rule as doEncrypt, so the reply is decoded only when the
                        // request was encrypted.
                        boolean doDecrpt = finalTestSeller != 2 || keyEncrypt;
                        String encrptData = EnvironmentChecker.decrypt(doDecrpt,
                            signedKey,
                                response.get());

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Builds "javascript:fnName(<data>)". The data is inserted as raw
                                // text, so it must be a valid JavaScript expression such as a JSON
                                // object. Any exception here shows a server-busy toast instead of
                                // reaching the page.
                                webView.evaluateJavascript("javascript:" + callback + "(" + encrptData
                                                + ")",
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                            }
                                        });

                            } else {
                                String js = "javascript:" + callback + "(" + encrptData + ")";
                                webView.loadUrl(js);
                                // Passes the same view and script to the analytics helper after
                                // loading it.
                                SensorsDataAutoTrackHelper.loadUrl2(webView, js);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebPayActivity.this, "服务器开小差了，请稍后再试！",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFinish(int j) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出退出确认对话框
     *
     */
    private void showExitDialog() {
        String tvConfirm, message;
        // The fallback is English for any other value, although readIntentParams already narrows
        // language to three values. The dialog has only a positive button, which finishes the
        // activity; cancelling the dialog leaves the page open.
        if (language.equals("zh-cn")) {
            tvConfirm = "退出";
            message = "是否确定退出？";
        } else if (language.equals("km")) {
            tvConfirm = "បោះបង់ការសិក្សា";
            message = "តើអ្នកប្រាកដជាចាកចេញឬ?";
        } else {
            tvConfirm = "Exit";
            message = "Are you sure to exit?";
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(tvConfirm, new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).show();
    }

    /**
     * PayWebViewClient calls this for every navigation. The base version throws a
     * NullPointerException, so subclasses must override it.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // 由子类重写
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any view is built, which leaves webView null. The lifecycle methods below
        // therefore check for null.
        if (EnvironmentChecker.isEnvironmentUnsafe(WebPayActivity.this)) {   //检测到支付环境不安全
            showError(-7, "启动失败，检测到当前支付环境不安全！", "");
            return;
        }
        Intent intent;
        try {
            intent = getIntent();
            // A null intent, or an exception while reading it, closes the activity.
            if (intent == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        // Must run before configureWebView, because the user agent uses the normalized language.
        readIntentParams(intent);

        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout, paramsLayout);

        webView = new WebView(getApplicationContext());
        configureWebView(webView);

        LinearLayout.LayoutParams layoutParamsMatch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the WebView take all remaining space in the vertical layout.
        layoutParamsMatch.weight = 1;
        webView.setVisibility(View.VISIBLE);
        layout.addView(webView, layoutParamsMatch);

        // These settings are applied after configureWebView: JavaScript is enabled again, scripts
        // may open windows, and file access is turned off.
        WebSettings s = webView.getSettings();
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setJavaScriptEnabled(true);
        s.setSavePassword(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(false);
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * Any exception while reading extras finishes the activity and skips the appId check. language
     * is normalized, so null or "fr" becomes "en". An empty appId shows a warning whose button
     * finishes the activity, while onCreate continues building the page underneath it.
     */
    protected void readIntentParams(Intent intent) {
        try {
            payMode = getIntent().getIntExtra(EXTRA_IS_TEST, payMode);
            supportScan = getIntent().getBooleanExtra(EXTRA_SUPPORT_SCAN, supportScan);
            keyEncrypt = getIntent().getBooleanExtra(EXTRA_KEY_ENCRYPT, keyEncrypt);
            language = getIntent().getStringExtra(EXTRA_LANGUAGE);
            if (!"en".equals(language) && !"zh-cn".equals(language) && !"km".equals(language)) {
                language = "en";
            }
            thirdType = intent.getIntExtra(EXTRA_THIRD_TYPE, 0);
            appId = intent.getStringExtra(EXTRA_APP_ID);
        } catch (Exception e) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("必须配置需要打开的url 站点,参数appId，请在发起支付、授权类的入口中配置appId")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).show();
        }
    }



    /**
     * The base version throws a NullPointerException, so subclasses must supply the error display.
     * onCreate calls it with code -7.
     */
    protected void showError(int code, String msg, String extraData) {
        throw null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Forwards every URL-loading decision to the activity's overridable shouldOverrideUrl.
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(view, url);
        }

    }

    /**
     * 页面返回键回调方法
     *
     */
    protected void notifyBackPressed() {
        // Calls the page's global onBackPressed function. It requires webView to be non-null,
        // which holds only after onCreate completed.
        WebView view = webView;
        view.loadUrl("javascript:onBackPressed()");
        SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:onBackPressed()");
    }

    /**
     * Initialized when the activity is constructed, so it already exists when configureWebView
     * registers it.
     */
    private final JSInterface2Java jsInterface = new JSInterface2Java();


    @Override
    protected void onDestroy() {
        // Removes child views before destroying the WebView, and catches any Throwable from
        // destroy. Setting the field to null makes later lifecycle calls skip it.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers acts on every WebView in the process, not just this one. onResume undoes
            // the steps in reverse order.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onPageClose(int status) {
        Log.d(LOG_TAG, "closePage == status=" + status);
        if (status == 0) {
            finish();
        } else {
            runOnUiThread(this::showExitDialog);
        }
    }

    @Override
    public void onAuthResult(int errCode, String errDecs) {

    }

    @Override
    public void onPayResult(int code, String errDesc, String extraData) {

    }

    @Override
    public void onCallData(String data) {
        handleJsPayRequest(data, appId, extraData, payMode);
    }

    @Override
    public void onOpenSystemWeb(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    @Override
    public void onLoginCodeSuccess(String code) {

    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the launching intent. The new
        // intent only goes to the push-tracking helper.
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
