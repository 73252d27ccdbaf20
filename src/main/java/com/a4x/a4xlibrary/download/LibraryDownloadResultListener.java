/*
 * Final batch report: overall success, total and failed counts, and error text.
 */
package com.a4x.a4xlibrary.download;

public interface LibraryDownloadResultListener {
    void onFinish(boolean isAllTaskSuccess, int total, int failed, String errorInfo);
}
