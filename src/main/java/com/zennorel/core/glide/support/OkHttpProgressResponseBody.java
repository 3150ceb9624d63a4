/*
 * Wraps a response body so that every read from its source reports the running byte total and
 * content length, tagged with the request URL, to a ResponseProgressListener. Length and content
 * type come straight from the original body, and progress moves only as the consumer reads.
 */
package com.zennorel.core.glide.support;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpProgressResponseBody extends ResponseBody {

    private final HttpUrl url;
    private final ResponseBody originalBody;
    private final ResponseProgressListener progressListener;
    private BufferedSource bufferedSource;

    OkHttpProgressResponseBody(HttpUrl url, ResponseBody originalBody, ResponseProgressListener progressListener) {
        this.url = url;
        this.originalBody = originalBody;
        this.progressListener = progressListener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapper only; starts at zero, so a second wrapper around the
            // same body would count again from zero.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                long contentLength = originalBody.contentLength();
                // At end of stream the total is forced to contentLength so the listener sees
                // completion; with length 1000 and reads of 600, 400 and then -1, it gets
                // (600,1000), (1000,1000) and (1000,1000).
                if (bytesRead == -1) {
                    totalBytesRead = contentLength;
                } else {
                    totalBytesRead += bytesRead;
                }
                progressListener.onProgress(url, totalBytesRead, contentLength);
                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one wrapper and its running
        // total instead of restarting the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(originalBody.source()));
        }
        return bufferedSource;
    }
}
