/*
 * Single hook through which a finish handler signals that sharing is done.
 */
package com.a4x.a4xlibrary.download;

public interface FinishCallback {
    void isShareFinish();
}
