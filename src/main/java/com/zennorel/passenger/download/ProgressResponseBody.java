/*
 * Response body wrapper that passes reads through to the original body while counting bytes and
 * reporting the running total to a listener. The counting source is created on the first source()
 * call and reused, so the count covers the whole body.
 */
package com.zennorel.passenger.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody originalBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody originalBody, ProgressListener listener) {
        this.originalBody = originalBody;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // The end-of-stream -1 adds nothing to the count, so that last call reports done
                // with the final total, for example 5,000,000 of 5,000,000.
                bytesRead += bytes != -1 ? bytes : 0;
                if (listener != null) {
                    // Called on every read, on whatever thread is reading, with the body's
                    // declared length as the total.
                    listener.onProgress(bytesRead, originalBody.contentLength(),bytes == -1);
                }
                return bytes;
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
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(originalBody.source()));
        }
        return bufferedSource;
    }
}
