package com.norraren.sdk.httpurlconnectionutil.response;

import android.content.Context;
import android.os.Handler;

import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackBytesListener;
import com.norraren.sdk.httpurlconnectionutil.callback.HttpCallbackStringListener;

/**
 * Carries the outcome of a request made on a worker thread back to the listener on the main
 * thread. A null listener is told nothing.
 */
public class ResponseCall<T> {
    private final Handler handler;
    private final T listener;

    public ResponseCall(Context context, T listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    /** Delivers a successful text response. */
    public void b(final String response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof HttpCallbackStringListener) {
                    ((HttpCallbackStringListener) listener).b(response);
                }
            }
        });
    }

    /** Delivers a successful binary response. */
    public void b(final byte[] response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof HttpCallbackBytesListener) {
                    ((HttpCallbackBytesListener) listener).b(response);
                }
            }
        });
    }

    /** Delivers a failure. */
    public void a(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof HttpCallbackStringListener) {
                    ((HttpCallbackStringListener) listener).a(e);
                } else if (listener instanceof HttpCallbackBytesListener) {
                    ((HttpCallbackBytesListener) listener).a(e);
                }
            }
        });
    }
}
