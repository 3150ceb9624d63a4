/*
 * Starts a payment against a remote gateway and reports every outcome as a string map to an
 * OnPayFinishListener. payN parses the caller's JSON order into a key-sorted map, adds a version,
 * signs it with the key chosen by testMode and posts it; a reply with code 1 and a positive money
 * goes to launchPay, which opens PayResultActivity or a custom-scheme intent, or else reports code
 * -100 with the pay URL and encoded parameters. checkOrder sends the same signed request but
 * reports a flattened order map instead of launching anything. Call isTest and setPay_type before
 * payN, since the request and the launch branch read them.
 */
package com.norraren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackStringListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {
    /**
     * Set by payN and checkOrder to the gateway URL chosen by testMode.
     */
    public String requestUrl = "";
    public static String pay_success_ = "alipayFundReturn?currency";
    public static String pay_success_sure = "https://pay2.paygate.example/callback/success.php";

    /**
     * Shared instance created by getInstance and cleared by release.
     */
    public static PayTask mPayTask;
    private boolean testMode = false;//测试环境用true/发布用false
    /**
     * Raw type code from setPay_type; launchPay takes its app-launch branch only when this is "0"
     * or "".
     */
    private String payType = "";
    private String payTypeValue = "";
    /**
     * Replaced on each payN or checkOrder call, and callbacks read it when they fire, so an
     * earlier request still in flight reports to the newest listener.
     */
    private OnPayFinishListener finishListener;
    /**
     * Fixed at construction, so a shared instance keeps the activity passed to the first
     * getInstance call.
     */
    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }


    /**
     * Result carries only code and msg; with no listener set the error is dropped.
     */
    private void notifyError(int code, String msg) {
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("code", code + "");
        resultMap.put("msg", msg);
        if (finishListener != null) {
            finishListener.onPayFinish(resultMap);
        }
    }

    /**
     * 解析参数
     */
    private Map<String, String> parseParams(String params) {
        // Each value is turned into text with String.valueOf, so a nested object becomes its JSON
        // text. The map is copied into an ascending key-ordered TreeMap so that signMap sees keys
        // sorted. Malformed JSON, or an empty object (which sortedMap turns into null), gives
        // null.
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keysIter = jsonObject.keys();
            String key;
            Map<String, String> parseMap = new HashMap<>();
            while (keysIter.hasNext()) {
                key = keysIter.next();
                parseMap.put(key, String.valueOf(jsonObject.get(key)));
            }
            return SDKUtils.sortedMap(parseMap, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Later calls return the first instance and ignore their activity argument until release is
     * called.
     */
    public static PayTask getInstance(Activity activity) {
        if (mPayTask == null) {
            mPayTask = new PayTask(activity);
        }
        return mPayTask;
    }

    /**
     * Maps the codes "", "1", "2" and "3" to fixed labels, and any other code leaves payTypeValue
     * unchanged; a null argument throws NullPointerException at equals. Code "1" gets a label but
     * does not take launchPay's app branch, which checks for "0" or "".
     */
    public void setPay_type(String pay_type) {
        this.payType = pay_type;
        if (pay_type.equals("") || pay_type.equals("1")) {
            payTypeValue = "HUIONEPAY";
        } else if (pay_type.equals("2")) {
            payTypeValue = "ALIPAY";
        } else if (pay_type.equals("3")) {
            payTypeValue = "Wechat";
        }
    }

    /**
     * Overrides the label without touching payType, so the launch branch is unaffected.
     */
    public void setPay_type_value(String pay_type_value) {
        this.payTypeValue = pay_type_value;
    }

    public String getPay_type() {
        return payType;
    }

    public String getPay_type_value() {
        return payTypeValue;
    }

    private void launchPay(String data, String base_data, String pay_url, Map<String, String> params) throws JSONException {
        // Lets PayResultActivity report to the same listener that started this payment.
        PayResultActivity.listener = finishListener;

        if (payType.equals("0") || payType.equals("")) {
            PackageManager packageManager = activity.getPackageManager();
            // base_data is the caller's original JSON, which supplies data, data_sign and app_id;
            // data is the gateway reply, whose inner data object supplies the order fields. Any
            // missing field throws JSONException, which payN's catch reports as code 0. Values are
            // appended without URL encoding.
            JSONObject objIm = new JSONObject(base_data);
            JSONObject objIm2 = new JSONObject(data);
            String schemeUrl = "huionepay://&data=" + objIm.getString("data");
            schemeUrl += "&sign=" + objIm.getString("data_sign");
            schemeUrl += "&app_id=" + objIm.getString("app_id");
            schemeUrl += "&order_name=" + objIm2.getJSONObject("data").getString("order_name");
            schemeUrl += "&out_trade_no=" + objIm2.getJSONObject("data").getString("out_trade_no");
            schemeUrl += "&money=" + objIm2.getJSONObject("data").getString("money");
            schemeUrl += "&currency=" + objIm2.getJSONObject("data").getString("currency");
            // extra_param is optional and is appended only when the reply carries it.
            if (objIm2.getJSONObject("data").has("extra_param")) {
                schemeUrl += "&extra_param=" + objIm2.getJSONObject("data").getString("extra_param");
            }
            Intent intent23 = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            // Lists the activities able to handle the custom-scheme URL, deciding whether the
            // scheme intent can be launched.
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent23, 0);
            // Hands both the raw reply and the original JSON to PayResultActivity.
            Intent mIntent = new Intent(activity, PayResultActivity.class);
            mIntent.putExtra("data", data);
            mIntent.putExtra("base_data", base_data);
            // Order of preference: the package_name_two app, then any scheme handler, then the
            // package_name_one app. Both app checks also require a versionCode above 25. Every
            // launch uses request code 1001, which the host activity's onActivityResult receives.
            if (SDKUtils.isAppInstalled(activity, activity.getString(R.string.package_name_two))) {
                //启动主页面
                activity.startActivityForResult(mIntent, 1001);
                return;
            }

            if (!infos.isEmpty()) {
                activity.startActivityForResult(intent23, 1001);
                return;
            } else {
                if (SDKUtils.isAppInstalled(activity, activity.getString(R.string.package_name_one))) {
                    //启动主页面
                    activity.startActivityForResult(mIntent, 1001);
                    return;
                }
            }

        } else {
            LogUtils.logInfo("666666===" + new Gson().toJson(params));
        }

        // Reached for any other pay type, or when no app or handler was found: the caller gets
        // code -100 plus the gateway url and a form-encoded body to submit itself.
        notifyResult(data, -100, "json解析异常", pay_url, buildSignedParams(params));
    }

    /**
     * Only app_id, data and data_sign from the parsed order are sent; the added version and sign
     * are left out. Example: app_id "a b" gives "app_id=a+b&data=…&sign=…". A missing key passes
     * null to URLEncoder.encode, which throws.
     */
    private String buildSignedParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("app_id=").append(urlEncode(params.get("app_id")));
        builder.append("&data=").append(urlEncode(params.get("data")));
        builder.append("&sign=").append(urlEncode(params.get("data_sign")));
        return builder.toString();
    }

    /**
     * Returns "" if encoding fails, though UTF-8 is a charset every Java runtime must support.
     */
    private String urlEncode(String str) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;

    }

    /**
     * The full result shape used for code -100: code, msg, pay_url, params and the raw
     * params_data.
     */
    private void notifyResult(String params_data, int code, String msg, String pay_url, String params) {
        Map<String, String> result = new HashMap<>();
        result.put("code", code + "");
        result.put("msg", msg);
        result.put("pay_url", pay_url);
        result.put("params", params);
        result.put("params_data", params_data);
        if (finishListener != null) {
            finishListener.onPayFinish(result);
        }
    }

    public void payN(final String params_data, OnPayFinishListener listener) {
        LogUtils.logInfo("pay()---------------");

        this.finishListener = listener;
        final Map<String, String> paramsn = parseParams(params_data);
        // Added before signing, so version is covered by the signature; sign itself is inserted
        // afterwards and is not.
        paramsn.put("version", getVersion());
        SDKUtils.signMap(paramsn, testMode ? activity.getString(R.string.dev_key) : activity.getString(R.string.open_key));
        requestUrl = testMode ? activity.getString(R.string.dev_url) : activity.getString(R.string.open_url);

        LogUtils.logInfo("DEBUG=" + testMode + "；1pay_type====" + payType);
        // From its use here, a receives a request failure and b receives the response body.
        HttpUtils.postForString(activity, testMode ? activity.getString(R.string.dev_url) : activity.getString(R.string.open_url), new HttpCallbackStringListener() {
            @Override
            public void a(Exception e) {
                LogUtils.logError("doPost onError：" + e.toString());
                notifyError(0, e.getMessage());
            }

            @Override
            public void b(String response) {
                LogUtils.logError("POST 方法：" + response);
                try {
                    JSONObject jsonRes = new JSONObject(response);
                    // optInt yields 0 when code is missing or not numeric, so such replies reach
                    // notifyError with code 0.
                    int code = jsonRes.optInt("code");
                    String msg = jsonRes.optString("msg");

                    if (code == 1) {
                        JSONObject jsonResD = jsonRes.getJSONObject("data");
                        String url = jsonResD.optString("url");
                        String money = jsonResD.optString("money");
                        double moneyN;
                        try {
                            // Non-numeric money counts as 0. Example: "0.00" or "abc" gives error
                            // 7001, while "12.5" proceeds to launchPay.
                            moneyN = Double.parseDouble(money);
                        } catch (Exception e) {
                            e.printStackTrace();
                            moneyN = 0;
                        }
                        if (moneyN <= 0) {
                            notifyError(7001, "缺少参数 money或不合法");
                        } else {
                            LogUtils.logInfo("pay_type=" + payType + ";111111goToPay--else");
                            // Passes the raw reply, the caller's original JSON, the gateway's url
                            // and the signed map.
                            launchPay(response, params_data, url, paramsn);
                        }
                    } else {
                        notifyError(code, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(0, e.toString());
                }

            }
        }, paramsn);
    }

    /**
     * Uses its own listener argument rather than the stored field. The map holds only msg, either
     * the exception text or the raw response, with no code key to tell them apart.
     */
    public void payAlipaySubmit(final Map<String, String> keyValues, final String pay_url, final OnPayFinishListener finishListener) {
        LogUtils.logInfo("payAlipaySubmit--keyValues=" + new Gson().toJson(keyValues) + ";\npay_url=" + pay_url);
        HttpUtils.postForString(activity, pay_url, new HttpCallbackStringListener() {
            @Override
            public void a(Exception e) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", e.toString());
                if (finishListener != null) {
                    finishListener.onPayFinish(resultMap);
                }
            }

            @Override
            public void b(String response) {
                LogUtils.logInfo("onFinish--------response==" + response);
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", response);
                if (finishListener != null) {
                    finishListener.onPayFinish(resultMap);
                }
            }
        }, keyValues);

    }

    public void checkOrder(final String params_data, OnPayFinishListener listener) {
        LogUtils.logInfo("pay()---------------");


        this.finishListener = listener;
        // Set up front, unlike payN, which sets it only inside launchPay.
        PayResultActivity.listener = listener;
        final Map<String, String> params = parseParams(params_data);
        params.put("version", getVersion());
        SDKUtils.signMap(params, testMode ? activity.getString(R.string.dev_key) : activity.getString(R.string.open_key));
        requestUrl = testMode ? activity.getString(R.string.dev_url) : activity.getString(R.string.open_url);

        LogUtils.logInfo("2pay_type====" + payType);

        HttpUtils.postForString(activity, testMode ? activity.getString(R.string.dev_url) : activity.getString(R.string.open_url), new HttpCallbackStringListener() {
            @Override
            public void a(Exception e) {
                LogUtils.logError("doPost onError：" + e.toString());
                notifyError(0, e.getMessage());
            }

            @Override
            public void b(String response) {
                LogUtils.logInfo("checkOrder.onFinish()--response=" + response);
                String data = "";
                try {
                    JSONObject jsonRes = new JSONObject(response);
                    int code = jsonRes.optInt("code");

                    String msg = jsonRes.optString("msg");
                    if (code == 1) {
                        JSONObject jsonResD = jsonRes.getJSONObject("data");
                        String url = jsonResD.optString("url");
                        String money = jsonResD.optString("money");
                        double moneyN;
                        try {
                            moneyN = Double.parseDouble(money);
                        } catch (Exception e) {
                            e.printStackTrace();
                            moneyN = 0;
                        }
                        if (moneyN <= 0) {

                            notifyError(7001, "缺少参数 money或不合法");
                        } else {

                            String dataMoney = "";
                            String orderNmae = "";
                            String outTradeNo = "";
                            String currency = "";
                            String pay_type = "";
                            String pay_url = "";
                            String symbol = "";
                            Map<String, String> map = new HashMap<>();
                            try {
                                // All seven fields are required: if any is missing, the method
                                // returns without notifying the listener.
                                data = jsonRes.getString("data");
                                Log.i("SDK", "data===" + data);
                                JSONObject objIm3 = new JSONObject(data);
                                dataMoney = objIm3.getString("money");
                                orderNmae = objIm3.getString("order_name");
                                outTradeNo = objIm3.getString("out_trade_no");
                                currency = objIm3.getString("currency");
                                pay_type = objIm3.getString("pay_type");
                                pay_url = objIm3.getString("url");
                                symbol = objIm3.getString("symbol");
                                map.put("money", dataMoney);
                                map.put("order_name", orderNmae);
                                map.put("out_trade_no", outTradeNo);
                                map.put("currency", currency);
                                map.put("pay_type", pay_type);
                                map.put("url", pay_url);
                                map.put("symbol", symbol);
                                map.put("money", money);
                                // A fixed JSON string is attached as extra_param to every checked
                                // order.
                                map.put("extra_param", "{\"request\":\"SDK\"}");

                                LogUtils.logInfo("最终提交的内容-paramsData=" + new Gson().toJson(map));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            PayResultActivity.listener = finishListener;

                            // Same shape as notifyResult, but params_data holds this flattened
                            // order map as JSON instead of the raw reply.
                            Map<String, String> result = new HashMap<>();
                            result.put("code", "-100");
                            result.put("msg", "json解析异常");
                            result.put("pay_url", url);
                            result.put("params", buildSignedParams(params));
                            result.put("params_data", new Gson().toJson(map));
                            if (finishListener != null) {
                                finishListener.onPayFinish(result);
                            }

                        }

                    } else {

                        notifyError(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(0, e.toString());
                }
            }
        }, params);

    }


    /**
     * Only drops the shared reference, so the next getInstance builds a new instance with its own
     * activity; holders of the old object can still use it.
     */
    public void release() {
        mPayTask = null;
    }

    /**
     * Read when each request is built, so it affects only later payN or checkOrder calls.
     */
    public void isTest(boolean flag) {
        this.testMode = flag;
    }

    /**
     * Sent as the signed version parameter on each request.
     */
    public String getVersion() {
        return "1.1.1";
    }
}
