/*
 * Gets batch progress as position, size and percent, then the outcome and the saved file paths.
 */
package com.a4x.a4xlibrary.download;

import java.util.List;

public interface DownloadResultListener {

    void onProgress(int current, int total, float per);

    void onFinish(boolean isAllTaskSuccess, List<String> filePaths, FinishCallback callback);
}
