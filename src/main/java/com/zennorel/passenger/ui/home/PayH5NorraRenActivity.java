/*
 * Shows a payment page in a full-screen WebView by POSTing the params extra to the url extra, then
 * steers the payment by intercepting links. Until a link containing both platformapi and startApp
 * appears, http links load in the same view and other links are dropped. After that, non-http
 * links go to other apps as intent URIs, and a link containing PayTask.pay_success_sure ends the
 * screen with code 9000. A page start whose URL contains the stored finish URL writes 1 to the
 * norraren_pay_status preference and closes the screen. resultCode and resultMsg hold what the
 * back key reports, and resultSent stops finishWithResult from reporting twice.
 */
package com.zennorel.passenger.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zennorel.passenger.R;
import com.blankj.utilcode.util.SPUtils;
import com.norraren.sdk.PayTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * <p>汇旺</p>
 */
public class PayH5NorraRenActivity extends Activity {

    private WebView webView;
    /**
     * Set once and never cleared; it decides whether shouldOverrideUrlLoading starts handing
     * non-http links to other apps.
     */
    private boolean payLaunched = false;// 是否已跳转至支付应用
    /**
     * Empty when the extra is absent. The value "2" makes the back key finish at once instead of
     * walking WebView history.
     */
    private String payType = "";
    /**
     * The outcome sent later by finishWithStoredResult. While empty, no result code is set and the
     * caller gets the default canceled result.
     */
    private String resultCode = "";
    private String resultMsg = "";
    /**
     * Read from preferences in onCreate; while it is empty, onPageStarted never treats a page as
     * the finish page.
     */
    private String finishUrl = "";
    private boolean resultSent = false; // 确保结果只回传一次

    /**
     * Runs after loadPayPage in onCreate, but WebView page callbacks arrive only after onCreate
     * returns, so the value is in place before any onPageStarted check.
     */
    private void loadFinishUrl() {
        finishUrl = SPUtils.getInstance().getString("huionepay_finish");
    }

    /**
     * 加载支付页面
     */
    private void loadPayPage() {

        Bundle bundle = null;
        String url = null;
        String params = null;
        // Missing extras, or any failure while reading them, close the screen without a result.
        try {
            bundle = getIntent().getExtras();
            if (null == bundle) {
                finish();
                return;
            }
            url = bundle.getString("url");
            payType = (bundle.getString("payType") == null) ? "" : bundle.getString("payType");
            params = bundle.getString("params");
        } catch (Exception e) {
            finish();
            return;
        }
        // Both url and params are required. Without them a dialog is shown, and the screen closes
        // only when its button is pressed.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("必须配置需要打开的url 站点,参数params，请在PayDemoActivity类的h5Pay中配置").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).show();
            return;
        }

        // Must run before setContentView, because the framework only accepts window features
        // requested before content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout llayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(llayout, lp);
        // Built with the application context and given weight 1, so it fills the vertical layout.
        webView = new WebView(getApplicationContext());
        lp.weight = 1;
        webView.setVisibility(View.VISIBLE);
        llayout.addView(webView, lp);
        WebSettings ws = webView.getSettings();
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript is on for the payment page, while file access and password saving are off.
        ws.setJavaScriptEnabled(true);
        ws.setSavePassword(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);
        webView.setVerticalScrollbarOverlay(true);
        // params becomes the raw POST body, encoded with the platform default charset, which is
        // UTF-8 on Android.
        byte[] postData = params.getBytes();
        webView.postUrl(url, postData);
        // Passes the same URL and body to the analytics tracking helper.
        SensorsDataAutoTrackHelper.postUrl2(webView, url, postData);

        webView.setWebViewClient(new MyWebViewClient());
        if (payType.equals("2")) {
        }

    }


    /**
     * Watches navigation for the finish page, success links and app-launch links; it reads and
     * updates the activity's payLaunched, finishUrl and result fields.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The match is a substring test, so any URL that contains finishUrl counts; an empty
            // finishUrl turns the check off.
            if (!TextUtils.isEmpty(finishUrl) && url != null && url.contains(finishUrl)) {
                // 交易成功
                SPUtils.getInstance().put("norraren_pay_status", 1);
                view.setVisibility(View.GONE);
                // Stops and hides the finish page before closing; no activity result is set on
                // this path.
                view.stopLoading();
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Once app launch has begun, a non-http link carrying neither success marker is
            // treated as an intent URI for another app, and a link containing pay_success_sure
            // ends the screen with code 9000.
            if (payLaunched) {
                if (!url.startsWith("http") && !url.contains(PayTask.pay_success_)
                        && !url.contains(PayTask.pay_success_sure)) {
                    launchIntentUrl(url);
                } else if (url.contains(PayTask.pay_success_sure)) {
                    //支付返回成功页面地址
                    finishWithResult("9000", getString(R.string.pay_success_title));
                }
            } else {
                // The link that sets the flag is not itself launched; only links seen in later
                // calls reach launchIntentUrl.
                if (url.contains("platformapi") && url.contains("startApp")) {
                    payLaunched = true;
                }
            }
            // Every path returns true, so the WebView never follows a link on its own. http and
            // https pages are reloaded here explicitly, and any other scheme stops without
            // loading.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                return true;
            }
            return true;
        }
    }


    /**
     * Records code and message even on repeat calls, but only the first call writes the
     * preference, sets the result and finishes. code must be numeric: "9000" becomes result code
     * 9000 through Integer.parseInt, and a non-numeric code throws NumberFormatException.
     */
    private void finishWithResult(String code, String msg) {
        resultCode = code;
        resultMsg = msg;
        if (resultSent) {
            return;
        }
        SPUtils.getInstance().put("norraren_pay_status", 1);
        resultSent = true;
        Intent result = new Intent();
        result.putExtra("code", code);
        result.putExtra("msg", msg);
        setResult(Integer.parseInt(code), result);
        finish();
    }

    /**
     * Used by the back key to pass on whatever code and message were recorded. When no code was
     * recorded, it finishes without calling setResult.
     */
    private void finishWithStoredResult() {
        Intent result = new Intent();
        result.putExtra("code", resultCode);
        result.putExtra("msg", resultMsg);
        if (!resultCode.equals("")) {
            setResult(Integer.parseInt(resultCode), result);
        }
        finish();
    }

    /**
     * intent协议的URI交给第三方应用处理
     */
    private void launchIntentUrl(String uristr) {
        try {
            Intent intent;
            intent = Intent.parseUri(uristr, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the explicit component and selector limits the link to
            // activities that accept browsable intents, never a specific class named in the URI.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            // A malformed URI or a missing target app is only logged, and the page stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // payType "2", a missing WebView (setup stopped early) or no back history all end the
        // screen with the stored result; otherwise the back key steps through WebView history.
        if (payType.equals("2") || webView == null || !webView.canGoBack()) {
            finishWithStoredResult();
        } else
        // 將回退鍵事件交由webview處理
        {
            webView.goBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPayPage();
        loadFinishUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when loadPayPage stopped early. Errors from destroy are swallowed, and
        // the reference is dropped afterwards.
        if (null != webView) {

            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Throwable t) {

            }
            this.webView = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the push analytics tracker.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}
