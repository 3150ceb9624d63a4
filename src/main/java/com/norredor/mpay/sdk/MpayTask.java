/*
 * Runs one payment through a shared singleton. pay() adds currency, version and a timestamp to the
 * caller's map, signs it, and posts it as a form on an AsyncTask. When the server's code holds
 * "0000", handleResponse picks a route from the static payType: the Mpay app (through mpay, which
 * binds a messenger service and then launches that app's activity), the Alipay SDK loaded by
 * reflection, or the in-app web page. Failures reach the static listener straight from the post
 * task, while those routes answer later through replyMessenger, whose handler forwards each
 * MpayResponse. The static requesting flag blocks a second post while one is in flight, and
 * release() unbinds the service.
 */
package com.norredor.mpay.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norredor.mpay.util.Logger;
import com.norredor.mpay.util.SignUtil;
import com.norredor.mpay.bean.H5Parameter;
import com.norredor.mpay.bean.MPayRequest;
import com.norredor.mpay.bean.MpayParameter;
import com.norredor.mpay.bean.MpayResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MpayTask {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private volatile static MpayTask instance;
    private Messenger serviceMessenger;
    private Messenger replyMessenger;
    /**
     * Static so the static nested HttpPostTask and ResponseHandler, which hold no MpayTask
     * reference, can reach the caller.
     */
    private static IMpayListener listener;
    private WeakReference<Activity> activityRef;
    /**
     * Strong copy of the weak reference, refreshed by pay and mpay; serviceConnection,
     * startH5Activity and the Alipay thread all read it.
     */
    private Activity activity;
    /**
     * Set by pay and read by handleResponse to choose the payment route after the server replies.
     */
    private static String payType;
    /**
     * True from onPreExecute until handleResponse or onCancelled, and pay skips posting while it
     * is set.
     */
    private static boolean requesting;
    /**
     * While true, mpay launches the pay activity directly instead of binding again.
     */
    private boolean bound;
    /**
     * Built by mpay and launched only once onServiceConnected runs.
     */
    private Intent payIntent;
    /**
     * Kept so that a failed send in onServiceConnected can fall back to the web page with the same
     * order data.
     */
    private MpayParameter mpayParameter;

    private MpayTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // The Handler's no-argument constructor ties it to the looper of the thread calling
        // getInstance. This messenger is handed to the service, the web activity and the Alipay
        // thread.
        replyMessenger = new Messenger(new ResponseHandler(activity));
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            bound = true;
            // Starts the pay activity first, then sends a message whose replyTo lets the service
            // answer through ResponseHandler.
            activity.startActivity(payIntent);
            Message msg = Message.obtain();
            msg.what = 111;
            msg.replyTo = replyMessenger;

            try {
                if (bound) serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // fall back to the web payment page
                H5Parameter h5Parameter = new H5Parameter(mpayParameter);
                startH5Activity(h5Parameter);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing bound makes the next mpay call bind again rather than start the activity
            // directly.
            serviceMessenger = null;
            bound = false;
        }
    };

    private static class ResponseHandler extends Handler {

        public ResponseHandler(Activity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message built in this file sets obj to an MpayResponse, and the cast relies on
            // that.
            MpayResponse response = (MpayResponse) msg.obj;
            Logger.log(response.toString());
            // The listener may already be null after release, so the response is only logged.
            if (listener != null) {
                listener.onMpayResponse(response);
            }
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns a Result, and onPostExecute casts it back.
     */
    private static class HttpPostTask extends AsyncTask {
        private static final String url = MpayConstants.PAY_URL;
        private WeakReference<Activity> activityRef;

        public HttpPostTask(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Reads until end of stream, decoding each chunk of up to len bytes as UTF-8 and appending
         * it.
         */
        private String readStream(InputStream stream, int len) throws IOException {
            StringBuilder result = new StringBuilder();
            byte[] buffer = new byte[len];
            String readStr;
            int readSize;

            while ((readSize = stream.read(buffer)) != -1) {
                readStr = new String(buffer, 0, readSize, "utf-8");
                result.append(readStr);
            }

            return result.toString();
        }

        /**
         * Sends params as a form-encoded POST body and returns the response text, or null if there
         * is no input stream.
         */
        private String postForm(Map<String, String> params) throws IOException {
            URL requestUrl = new URL(url);
            HttpURLConnection conn = null;
            InputStream is = null;
            String contentAsString = null;

            try {
                conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                String query = SignUtil.toQuery(params);

                Logger.log(url + "?" + query);

                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes());
                os.flush();
                os.close();
                conn.connect();
                int response = conn.getResponseCode();

                // Any code other than 200, including other 2xx codes, becomes an IOException that
                // requestInBackground turns into an error Result.
                if (response != 200) {
                    throw new IOException("HTTP error code: " + response);
                }

                is = conn.getInputStream();

                if (is != null) {
                    // 500 is only the read buffer size, so longer bodies are still read in full
                    // across several reads.
                    contentAsString = readStream(is, 500);
                }

            } finally {
                // Runs on success and on exception, so the stream is closed and the connection
                // dropped either way.
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return contentAsString;
        }

        protected Result requestInBackground(Map... maps) {
            // A null return is reported by handleResponse as a request failure; only the first map
            // is used.
            if (isCancelled() || maps == null || maps.length <= 0) {
                return null;
            }

            Map<String, String> params = maps[0];
            Result result;

            try {
                String res = postForm(params);
                if (res != null) {
                    // A null body is turned into an IOException so it takes the same error path as
                    // a failed request.
                    result = new Result(res);
                } else throw new IOException("No response received.");
            } catch (IOException e) {
                result = new Result(e);
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((Map[]) objects);
        }

        protected void handleResponse(Result result) {
            // Runs on the UI thread via onPostExecute, and clears the flag first so the caller may
            // retry from the listener.
            requesting = false;
            MpayResponse response = new MpayResponse();
            try {
                if (result == null) {
                    response.setMsgCode(MpayConstants.FAIL_CODE);
                    response.setMsgInfo(MpayConstants.REQUEST_FAIL_MSG);
                    listener.onMpayResponse(response);
                    return;
                }

                // The exception text goes in the response body so the caller can see why the
                // request failed.
                if (result.exception != null) {
                    Logger.log(result.exception.toString());
                    result.exception.printStackTrace();
                    MpayResponse error = new MpayResponse();
                    error.setMsgCode(MpayConstants.FAIL_CODE);
                    error.setMsgInfo(MpayConstants.REQUEST_FAIL_MSG);
                    error.setBody(result.exception.toString());
                    listener.onMpayResponse(error);
                    return;
                }

                Logger.log(result.body);
                // A missing msgCd, body or body field throws JSONException, which the catch below
                // reports as a failure.
                JSONObject json = new JSONObject(result.body);
                String msgCd = json.getString("msgCd");
                response.setMsgCode(msgCd);

                // A substring test, not equality, so any msgCd containing "0000" counts as
                // success.
                if (msgCd.contains("0000")) {
                    JSONObject body = json.getJSONObject("body");
                    String params = body.getString("params");
                    String inOrderNo = body.getString("inOrderNo");
                    String goodsDetail = body.getString("goodsDetail");
                    String mercName = body.getString("mercName");
                    String orderAmt = body.getString("orderAmt");

                    // No branch calls the listener here: the Mpay, Alipay and web routes report
                    // later through replyMessenger, and WECHAT or an unknown type produces no
                    // callback at all.
                    switch (payType) {
                        case PaymentType.MPAY:
                            MpayParameter parameter = new MpayParameter();
                            parameter.setOrderAmt(orderAmt);
                            parameter.setGoodsDetail(goodsDetail);
                            parameter.setMercName(mercName);
                            parameter.setOrderNo(inOrderNo);
                            parameter.setRemark("");
                            // The body's params string serves as the web URL here, as orderInfo
                            // for Alipay, and as the URL in the H5 case.
                            parameter.setH5Url(params);
                            // Uses the static singleton because this nested class is static and
                            // holds no outer reference.
                            instance.mpay(parameter);
                            break;

                        case PaymentType.WECHAT:
                            break;

                        case PaymentType.ALIPAY:
                            instance.payWithAlipay(params);

                            break;

                        case PaymentType.H5:
                            H5Parameter h5Parameter = new H5Parameter();
                            h5Parameter.setOrderAmt(orderAmt);
                            h5Parameter.setGoodsDetail(goodsDetail);
                            h5Parameter.setMercName(mercName);
                            h5Parameter.setOrderNo(inOrderNo);
                            h5Parameter.setRemark("");
                            h5Parameter.setH5Url(params);
                            instance.startH5Activity(h5Parameter);
                            break;
                        default:
                            break;
                    }

                } else {
                    response = new MpayResponse();
                    response.setMsgCode(MpayConstants.FAIL_CODE);
                    // A missing msgInfo throws JSONException, and the catch then sends the generic
                    // failure message instead.
                    String msgInfo = json.getString("msgInfo");
                    response.setMsgInfo(msgInfo);
                    Logger.log(msgInfo);
                    listener.onMpayResponse(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response.setMsgCode(MpayConstants.FAIL_CODE);
                response.setMsgInfo(MpayConstants.REQUEST_FAIL_MSG);
                response.setBody(e.toString());
                listener.onMpayResponse(response);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((Result) o);
        }

        @Override
        protected void onPreExecute() {
            requesting = true;
            // Needs a live activity to reach the connectivity service.
            ConnectivityManager cm = (ConnectivityManager) activityRef.get().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork == null || !activeNetwork.isConnected()) {
                // Cancelling here still lets doInBackground run, but isCancelled makes
                // requestInBackground return null. AsyncTask then calls onCancelled instead of
                // onPostExecute, which resets requesting, and the listener hears only this network
                // error.
                cancel(true);
                MpayResponse networkError = new MpayResponse();
                networkError.setMsgCode(MpayConstants.FAIL_CODE);
                networkError.setMsgInfo("network not connectivity");
                listener.onMpayResponse(networkError);
            }
        }

        @Override
        protected void onCancelled() {
            requesting = false;
        }

        /**
         * Holds either a response body or an exception, never both, depending on which constructor
         * was used.
         */
        class Result {

            private String body;
            private Exception exception;

            private Result(Exception exception) {
                this.exception = exception;
            }

            private Result(String body) {
                this.body = body;
            }
        }
    }

    /**
     * Builds single-quoted JSON, which org.json accepts; for example {resultStatus=X, memo=Y}
     * becomes {'resultStatus':'X','memo':'Y'}. An empty or null map yields "null", which the
     * caller's JSONObject parse rejects.
     */
    private String toJsonString(Map<String, String> result) {

        if (result == null || result.isEmpty()) {
            return "null";
        }
        String jsonStr = "{";
        for (String key : result.keySet()) {
            jsonStr += "'" + key + "':'" + result.get(key) + "',";
        }

        // Removes the trailing comma after the last pair before closing the brace.
        jsonStr = jsonStr.substring(0, jsonStr.length() - 1) + "}";

        return jsonStr;
    }

    private void startH5Activity(H5Parameter parameter) {
        Intent intent = new Intent(activity, MpayH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("h5Parameter", parameter);
        // Passing replyMessenger lets the web activity report through the same handler and
        // listener.
        bundle.putParcelable("messenger", replyMessenger);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static MpayTask getInstance(Activity activity) {

        if (instance == null) {
            synchronized (MpayTask.class) {
                if (instance == null) {
                    instance = new MpayTask(activity);
                }
            }
        }
        // If the activity of an existing instance has been collected, a fresh instance is built
        // around the new activity. Otherwise the activity passed in is ignored.
        if (instance.activityRef.get() == null) {
            instance = new MpayTask(activity);
        }

        return instance;
    }

    public static String getVersion() {
        // Matches the "version" value that pay adds to every request.
        return "2.0.0";
    }

    @Deprecated
    public static String getVersoin() {
        return "2.0.0";
    }

    /**
     * The reflective payV2 call returns its result map synchronously, so it runs on a new thread
     * and the result goes back through replyMessenger.
     */
    private void payWithAlipay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // the Alipay SDK is looked up by reflection so the app need not bundle it
                    Class c = Class.forName("com.alipay.sdk.app.PayTask");
                    Constructor constructor = c.getConstructor(Activity.class);
                    Method method = c.getDeclaredMethod("payV2", String.class, boolean.class);

                    Object alipay = constructor.newInstance(activity);
                    Map<String, String> result = (Map<String, String>) method.invoke(alipay, orderInfo, true);
                    String jsonStr = toJsonString(result);
                    Logger.log("jsonStr: " + jsonStr);
                    JSONObject json = new JSONObject(String.valueOf(jsonStr));
                    String resultStatus = json.getString("resultStatus");
                    MpayResponse response = new MpayResponse();

                    // Success is decided only by resultStatus matching the success constant,
                    // ignoring case; the full result goes in the body either way.
                    if (MpayConstants.ALIPAY_SUCCESS_STATUS.equalsIgnoreCase(resultStatus)) {
                        response.setMsgCode(MpayConstants.SUCCESS_CODE);
                        response.setMsgInfo(MpayConstants.PAY_SUCCESS_MSG);
                    } else {
                        response.setMsgCode(MpayConstants.FAIL_CODE);
                        response.setMsgInfo(MpayConstants.PAY_FAIL_MSG);
                    }

                    response.setBody(jsonStr);
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 114;
                    replyMessenger.send(msg);

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();

                    try {
                        MpayResponse response = new MpayResponse();
                        response.setMsgCode(MpayConstants.FAIL_CODE);
                        response.setMsgInfo("Do not find alipay sdk");
                        response.setBody("Do not find alipay sdk");
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 114;
                        replyMessenger.send(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    try {
                        MpayResponse response = new MpayResponse();
                        response.setMsgCode(MpayConstants.FAIL_CODE);
                        response.setMsgInfo("Do not find method payV2");
                        response.setBody("Do not find method payV2");
                        Message msg = Message.obtain();
                        msg.obj = response;
                        msg.what = 114;
                        replyMessenger.send(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public void mpay(MpayParameter parameter) {
        // Refreshes the strong activity field because serviceConnection and startH5Activity use it
        // after this method returns.
        activity = activityRef.get();
        String pkgName = activity.getPackageName();
        // Stamps the host app's package name into the parameter before it is parcelled.
        parameter.setPackageName(pkgName);
        mpayParameter = parameter;
        payIntent = new Intent();
        ComponentName componentName = new ComponentName("com.norredor.mpay", "com.norredor.mpay.activity.MpaySdkActivity");
        payIntent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        payIntent.putExtras(bundle);
        // CLEAR_TASK only takes effect together with NEW_TASK, so the pay activity starts in a
        // fresh task.
        payIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = activity.getPackageManager();
        // An empty list means the Mpay app's activity is not installed.
        List<ResolveInfo> list = pm.queryIntentActivities(payIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // use the installed Mpay app if present, otherwise the web payment page
        if (list.size() > 0) {
            // Once bound, the existing connection is reused and only the activity is launched.
            if (bound) {
                activity.startActivity(payIntent);
            } else {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.norredor.mpaysdk.ACTION_BIND");
                // The service is resolved inside the host app's own package, not the Mpay app's.
                serviceIntent.setComponent(new ComponentName(pkgName, "com.norredor.mpay.sdk.MpayService"));
                // Binding through the application context keeps the connection from being tied to
                // the activity; onServiceConnected then starts payIntent.
                activity.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            H5Parameter h5Parameter = new H5Parameter(parameter);
            startH5Activity(h5Parameter);
        }
    }

    /**
     * Mutates the caller's map in place, and throws if the map, listener, payType or activity is
     * missing.
     */
    public void pay(MPayRequest mPayRequest) {

        Map<String, String> parameter = mPayRequest.getParameter();
        if (parameter == null) {
            throw new RuntimeException("Parameter can not be null");
        }

        listener = mPayRequest.getListener();
        if (listener == null) {
            throw new RuntimeException("MpayListener can not be null");
        }

        payType = parameter.get("payType");
        if (payType == null) {
            throw new RuntimeException("PaymentType can not be null");
        }

        activity = activityRef.get();
        if (activity == null) {
            throw new RuntimeException("Context can not be null");
        }
        // The fixed currency, version and local timestamp are added before signing, so they are
        // covered by the signature.
        parameter.put("ccy", "USD");
        parameter.put("version", "2.0.0");
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = dataFormat.format(new Date());
        parameter.put("timestamp", timestamp);

        Map<String, String> params = SignUtil.signParams(parameter);
        // mercKey is used as the signing key and removed from params, so it is never posted.
        String mercKey = params.remove("mercKey");
        String sign = SignUtil.sign(params, mercKey);
        params.put("signType", "MD5");
        params.put("sign", sign);

        // A call made while a request is in flight is dropped without any listener callback.
        if (!requesting) {
            HttpPostTask task = new HttpPostTask(activity);
            task.execute(new Map[]{params});
        }
    }

    public void release() {
        // Only acts while bound, so an unbound instance keeps its activity and listener.
        if (bound) {
            bound = false;
            activity.getApplicationContext().unbindService(serviceConnection);
            activity = null;
            listener = null;
        }
    }

    public void setListener(IMpayListener mpayListener) {
        listener = mpayListener;
    }
}
