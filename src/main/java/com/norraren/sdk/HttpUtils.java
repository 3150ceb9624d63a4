/*
 * Sends form-encoded POST requests on a shared thread pool and reports each outcome through a new
 * ResponseCall: postForString reads the reply as UTF-8 text, while PostForBytesTask reads it as
 * raw bytes. The caller's thread only builds the body, and connecting, writing, reading and
 * dispatching the result all happen on a pool thread. A status other than 200 becomes a
 * NetworkErrorException, URL and I/O failures go to the error path only when a listener is set,
 * and the finally block disconnects any connection that was opened.
 */
package com.norraren.sdk;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackBytesListener;
import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackStringListener;
import com.norraren.sdk.httpurlconnectionutil.response.ResponseCall;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    /**
     * A cached pool reuses idle threads and creates new ones on demand, so concurrent posts do not
     * queue behind each other; every request shares it.
     */
    static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returns as soon as the task is queued, and the result arrives later through the listener;
     * map must be non-null because its keys are iterated directly.
     */
    public static void postForString(Context context, String url, HttpCallbackStringListener listener, Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        LogUtils.logInfo("doPost----urlString=" + url);
        try {
            // Pairs follow the map's iteration order, and only values are URL-encoded while keys
            // are appended as they are; for example {a=1, b=x y} gives a=1&b=x+y.
            for (String key : map.keySet()) {
                // The separator goes before every pair except the first, so the body has no
                // leading or trailing &.
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(map.get(key), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Android does not allow network I/O on the main thread, so the request runs on the pool;
        // the anonymous Runnable captures url, the body buffer, context and listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestProperty("accept", "*/*");
                    httpURLConnection.setRequestProperty("connection", "Keep-Alive");
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(stringBuffer.length()));
                    httpURLConnection.setRequestMethod("POST");
                    // Connecting may take up to 15 s and each read may wait up to 8 s; a timeout
                    // is raised as an IOException and reaches the catch below.
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(8000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    // Closing the writer finishes the body before getResponseCode sends the
                    // request and reads the reply status.
                    PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(stringBuffer.toString());
                    printWriter.flush();
                    printWriter.close();

                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, goes to the error path with the code in the message.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        LogUtils.logInfo("----返回状态200-------");
                        InputStream inputStream = httpURLConnection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // This buffer shadows the outer body buffer, and readLine drops line
                        // breaks, so a reply of "a\nb" is delivered as "ab".
                        StringBuffer stringBuffer = new StringBuffer();
                        String str;
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuffer.append(str);
                        }
                        bufferedReader.close();
                        inputStream.close();
                        LogUtils.logInfo("----返回内容------buffer.toString()=" + stringBuffer.toString());
                        // Success goes to ResponseCall.b with the full text and failures go to
                        // ResponseCall.a, each through a freshly created ResponseCall.
                        new ResponseCall<>(context, listener).b(stringBuffer.toString());
                    } else {
                        new ResponseCall<>(context, listener).a(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e2) {
                    // When there is no listener, URL and I/O failures are silently dropped.
                    if (listener != null) {
                        new ResponseCall<>(context, listener).a(e2);
                    }
                } catch (IOException e3) {
                    if (listener != null) {
                        new ResponseCall<>(context, listener).a(e3);
                    }
                } finally {
                    // Runs after success or failure; the connection is still null when the URL
                    // could not be parsed.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Byte-returning counterpart of postForString's Runnable, with the same headers and flow but a
     * 5 s connect timeout; all four fields must be set before run, and body must be non-null.
     */
    static class PostForBytesTask implements Runnable {
        String url;
        StringBuffer body;
        Context context;
        HttpCallbackBytesListener listener;

        @Override
        public void run() {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setRequestProperty("accept", "*/*");
                httpURLConnection.setRequestProperty("connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(this.body.length()));
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(8000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.write(this.body.toString());
                printWriter.flush();
                printWriter.close();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Copies the reply in chunks of up to 1 KB and writes only len bytes each
                    // time, so a short final read adds no stale bytes; a 2500-byte reply could
                    // arrive as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    bufferedInputStream.close();
                    inputStream.close();
                    // The whole reply is handed over at once as a single byte array.
                    new ResponseCall<>(this.context, this.listener).b(byteArrayOutputStream.toByteArray());
                } else {
                    new ResponseCall<>(this.context, this.listener).a(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                }
            } catch (MalformedURLException e2) {
                if (this.listener != null) {
                    new ResponseCall<>(this.context, this.listener).a(e2);
                }
            } catch (IOException e3) {
                if (this.listener != null) {
                    new ResponseCall<>(this.context, this.listener).a(e3);
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }
}
