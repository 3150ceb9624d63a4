/*
 * Holds the URL, method, params and headers of one request, and turns them into an OkHttp Request
 * when RequestQueue sends it. Cancellation is shared between the caller and the queue under the
 * object's lock. cancel marks the request and cancels any attached Call, while attach cancels a
 * Call that arrives after cancel, so either order stops the call. parse returns the string body as
 * T without converting it.
 */
package com.talvorix.paysdk.net.request;

import com.talvorix.paysdk.net.HttpMethod;
import com.talvorix.paysdk.network.data.HeaderMap;
import com.talvorix.paysdk.network.data.Params;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * One HTTP request of the SDK. Its reply body is read as a string (HttpClient only makes string
 * requests). GET puts the params in the query string; POST sends them as a form body.
 */
public class Request2<T> {

    private final String url;
    private final HttpMethod method;
    private final Params<String, Object> params = new Params<>();
    private final HeaderMap headers = new HeaderMap();
    /**
     * Null until RequestQueue attaches the call it created.
     */
    private Call call;
    private boolean cancelled;

    public Request2(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addParam(String key, Object value) {
        params.add(key, value);
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public Params<String, Object> getParams() {
        return params;
    }

    public HeaderMap getHeaders() {
        return headers;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    synchronized void attach(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    @SuppressWarnings("unchecked")
    T parse(String body) {
        return (T) body;
    }

    Request build() {
        Request.Builder builder = new Request.Builder();
        for (String name : headers.keySet()) {
            // Steps through a header's values by index until getValue returns null past the last
            // one. addHeader keeps each value, so two "Accept" values produce two header lines.
            for (int i = 0; headers.getValue(name, i) != null; i++) {
                builder.addHeader(name, (String) headers.getValue(name, i));
            }
        }
        if (method == HttpMethod.GET) {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL; RequestQueue.add
            // catches it and reports an error.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (String key : params.keySet()) {
                // String.valueOf turns a null param into "null"; OkHttp percent-encodes the query
                // values.
                urlBuilder.addQueryParameter(key, String.valueOf(params.getValue(key)));
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        // Every method other than GET ends here; with no params, an empty form body is still sent.
        FormBody.Builder form = new FormBody.Builder();
        for (String key : params.keySet()) {
            form.add(key, String.valueOf(params.getValue(key)));
        }
        return builder.url(url).post(form.build()).build();
    }
}
