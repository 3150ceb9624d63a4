/*
 * Callback for download progress: bytes read so far, the total length, and whether the stream has
 * ended.
 */
package com.zennorel.passenger.download;

public interface ProgressListener {
    void onProgress(float progress, float total, boolean done);
}
