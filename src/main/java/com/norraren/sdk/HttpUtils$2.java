package com.norraren.sdk;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackBytesListener;
import com.norraren.sdk.httpurlconnectionutil.response.ResponseCall;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpUtils$2 implements Runnable {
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
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = bufferedInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                bufferedInputStream.close();
                inputStream.close();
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
