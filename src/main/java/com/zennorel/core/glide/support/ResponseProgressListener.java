/*
 * Receives the cumulative byte count and total length for a response, identified by its request
 * URL.
 */
package com.zennorel.core.glide.support;

import okhttp3.HttpUrl;

public interface ResponseProgressListener {
    void onProgress(HttpUrl url, long bytesRead, long totalBytes);
}
