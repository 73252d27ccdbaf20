package com.ai.addxnet;

import S4.L3_2;

import c9.C_2;
import c9.N_2;

import java.io.IOException;

import r9.f_2;
import r9.g_2;
import r9.j_2;
import r9.q_2;
import r9.v_2;

/**
 * Delegates length and type to the wrapped body, and reports bytes written as the upload goes on.
 */
public final class ProgressBody extends N_2 {
    private g_2 bufferedSink;
    private final N_2 requestBody;
    private final ProgressListener mListener;

    public ProgressBody(N_2 requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.mListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return this.requestBody.contentLength();
    }

    @Override
    public C_2 contentType() {
        return this.requestBody.contentType();
    }

    @Override
    public void writeTo(g_2 destination) throws IOException {
        this.bufferedSink = null;
        q_2 counting = (q_2) (this.bufferedSink = L3_2.a(sink(destination)));
        this.requestBody.writeTo(counting);
        // The flush pushes bytes still held in the wrapper through the counting sink, so the last
        // progress call fires.
        this.bufferedSink.flush();
    }

    // Wraps the sink so that every write reports the upload progress
    private v_2 sink(v_2 delegate) {
        return new j_2(delegate) {
            long contentBytes = 0;
            long byteWritten = 0;

            @Override
            public void write(f_2 source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first write. A 1000-byte body written as 600 then 400
                // reports 600/1000 false, then 1000/1000 true.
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
