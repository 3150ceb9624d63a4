package com.talvorix.paysdk.net;

import android.content.Context;

import com.talvorix.paysdk.net.request.Request2;
import com.talvorix.paysdk.net.request.RequestQueue;

/**
 * Entry point of the SDK's HTTP layer: request queues and string requests.
 */
public final class HttpClient {

    private static Context appContext;

    private HttpClient() {
    }

    /** Keeps the application context of the first caller; later calls change nothing. */
    public static void attachContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /** A request whose reply body is read as a string. */
    public static Request2<String> newRequest(String url, HttpMethod method) {
        return new Request2<>(url, method);
    }
}
