/*
 * Sends requests through one OkHttpClient owned by the queue and reports to callbacks only on the
 * main thread, through mainHandler. add posts onStart, builds and enqueues the call, and attaches
 * the call to its request so that cancel reaches it. Each outcome goes through deliver, which
 * posts onSuccess or onError unless the request is cancelled, then onFinish in every case. Posts
 * on the main looper run in order, so onStart always runs before its outcome.
 */
package com.talvorix.paysdk.net.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs requests in the background and reports each one to its callback on the main thread.
 */
public class RequestQueue {

    /**
     * Each queue has its own client, so the dispatcher's counts and cancelAll cover only this
     * queue's calls.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Queues the request; a cancelled request gets onFinish only. */
    public <T> void add(final int what, final Request2<T> request, final RequestCallback<T> callback) {
        // Posted rather than called directly, so onStart runs on the main thread even when add is
        // called from another thread.
        mainHandler.post(() -> callback.onStart(what));
        Call call;
        try {
            call = client.newCall(request.build());
        } catch (IllegalArgumentException e) {
            // A malformed URL fails the request instead of the caller
            deliver(what, request, callback, new Response2<>(null, e), false);
            return;
        }
        // Attached before enqueue, so a cancel made at any point from here on stops the call, and
        // a cancelled call fails into onFailure.
        request.attach(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // dispatcher().cancelAll cancels the Call without marking the Request2; marking it
                // here makes deliver skip onError.
                if (call.isCanceled()) {
                    // cancelAll: report it like a cancelled request
                    request.cancel();
                }
                deliver(what, request, callback, new Response2<>(null, e), false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the whole body as text, which may throw the IOException caught below;
                    // a missing body gives "".
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        // isSuccessful means a 2xx code. A 404, for example, still passes its body
                        // along, together with an IOException("HTTP 404").
                        deliver(what, request, callback, new Response2<>(request.parse(body), null), true);
                    } else {
                        deliver(what, request, callback, new Response2<>(request.parse(body),
                                new IOException("HTTP " + response.code())), false);
                    }
                } catch (IOException e) {
                    deliver(what, request, callback, new Response2<>(null, e), false);
                } finally {
                    // Runs on every path, so the response is closed even when reading the body
                    // failed.
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final int what, final Request2<T> request, final RequestCallback<T> callback,
            final Response2<T> response, final boolean success) {
        mainHandler.post(() -> {
            // Cancellation is checked when the post runs, so a cancel made after the outcome
            // arrived still suppresses onSuccess and onError.
            if (!request.isCancelled()) {
                if (success) {
                    callback.onSuccess(what, response);
                } else {
                    callback.onError(what, response);
                }
            }
            callback.onFinish(what);
        });
    }

    /** Requests being sent now. */
    public int getActiveCount() {
        return client.dispatcher().runningCallsCount();
    }

    /** Requests waiting for a free connection slot. */
    public int getQueuedCount() {
        return client.dispatcher().queuedCallsCount();
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
