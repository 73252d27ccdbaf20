/*
 * RequestBody decorator that forwards the length and content type of a wrapped body. While
 * writing, it passes every chunk through a counting sink that reports the total and written byte
 * counts to a ProgressListener. Each writeTo call wraps the destination afresh, so the counts
 * restart if the body is written again.
 */
package com.ai.addxnet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class ProgressBody extends RequestBody {
    private BufferedSink bufferedSink;
    private final RequestBody requestBody;
    private final ProgressListener mListener;

    public ProgressBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.mListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return this.requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink destination) throws IOException {
        this.bufferedSink = null;
        BufferedSink counting = this.bufferedSink = Okio.buffer(sink(destination));
        this.requestBody.writeTo(counting);
        // The buffered wrapper may still hold bytes the wrapped body wrote; without this flush
        // they would not reach the destination.
        this.bufferedSink.flush();
    }

    // Wraps the sink so that every write reports the upload progress
    private Sink sink(Sink delegate) {
        return new ForwardingSink(delegate) {
            long contentBytes = 0;
            long byteWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is looked up on the first write, and again on later writes while it
                // reads 0. For example, a 1000-byte body written as 600 then 400 reports (1000,
                // 600, false) then (1000, 1000, true). If the length is -1, done never becomes
                // true.
                if (this.contentBytes == 0) {
                    this.contentBytes = ProgressBody.this.contentLength();
                }
                this.byteWritten += byteCount;
                if (ProgressBody.this.mListener != null) {
                    ProgressBody.this.mListener.onProgress(this.contentBytes, this.byteWritten, this.byteWritten == this.contentBytes);
                }
            }
        };
    }
}
