/*
 * Single callback for an upload's running byte count against its total length.
 */
package com.ai.addxnet;

/** Told of an upload's progress: the body's length, the bytes written so far, and whether all are. */
public interface ProgressListener {
    void onProgress(long contentLength, long bytesWritten, boolean done);
}
