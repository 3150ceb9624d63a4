/*
 * Receives one URL's progress on the main thread; getPercentStep sets the percent between
 * callbacks, and 0 disables throttling.
 */
package com.zennorel.core.glide.support;

public interface UIProgressListener {
    void onProgress(long bytesRead, long totalBytes);
    float getPercentStep();
}
