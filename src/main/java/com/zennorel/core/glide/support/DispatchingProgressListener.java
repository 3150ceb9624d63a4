/*
 * Routes download progress to per-URL UI listeners. The interceptor from createInterceptor wraps
 * each response body, and that body reports every read to onProgress. onProgress throttles the
 * report by the listener's percent step and posts the callback to the main thread. Listeners and
 * last-dispatched steps live in static maps keyed by URL string, so every instance sees the same
 * registrations, and a listener is dropped once a report shows the body finished.
 */
package com.zennorel.core.glide.support;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DispatchingProgressListener implements ResponseProgressListener {

    /**
     * Keys must equal the request URL's toString exactly or no listener is found; adding a second
     * listener for the same URL replaces the first.
     */
    private static final Map<String, UIProgressListener> uiListeners = new HashMap<>();
    /**
     * Last dispatched step bucket per URL, which lets shouldDispatch skip reports that stay inside
     * the same step.
     */
    private static final Map<String, Long> lastProgressByUrl = new HashMap<>();

    private final Handler mainHandler;

    public DispatchingProgressListener() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void addListener(String url, UIProgressListener listener) {
        uiListeners.put(url, listener);
    }

    public static void removeListener(String url) {
        uiListeners.remove(url);
        lastProgressByUrl.remove(url);
    }

    // Dispatches only when the progress has moved into a new step since the last dispatch.
    private boolean shouldDispatch(String url, long bytesRead, long totalBytes, float percentStep) {
        // A zero step, zero bytes or a finished download bypass throttling and always dispatch;
        // the finished case also stores nothing.
        if (percentStep != 0 && bytesRead != 0 && totalBytes != bytesRead) {
            // The bucket is the truncated percent divided by the step: with a step of 5 and 2000
            // total bytes, 130 bytes gives 6.5 / 5 = bucket 1 (dispatched), 190 bytes stays in
            // bucket 1 (skipped), 210 bytes gives bucket 2 (dispatched).
            long progress = (long) (bytesRead * 100f / totalBytes / percentStep);
            Long last = lastProgressByUrl.get(url);
            if (last == null || progress != last) {
                lastProgressByUrl.put(url, progress);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onProgress(HttpUrl httpUrl, long bytesRead, long contentLength) {
        String url = httpUrl.toString();
        // Held in a final local so the completion callback still reaches the listener after
        // removeListener runs below.
        final UIProgressListener listener = uiListeners.get(url);
        if (listener == null) {
            return;
        }
        // Also true when contentLength is -1 (length unknown), in which case only this first
        // report is delivered.
        if (contentLength <= bytesRead) {
            // Removing before shouldDispatch also clears the stored bucket, so a later load of the
            // same URL starts from scratch.
            removeListener(url);
        }
        if (shouldDispatch(url, bytesRead, contentLength, listener.getPercentStep())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(bytesRead, contentLength);
                }
            });
        }
    }

    public Interceptor createInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);
                Response.Builder builder = originalResponse.newBuilder();
                // Only the body is swapped, so progress advances as the consumer reads the body,
                // not while proceed runs.
                return builder.body(new OkHttpProgressResponseBody(request.url(),
                        originalResponse.body(), DispatchingProgressListener.this))
                        .build();
            }
        };
    }
}
