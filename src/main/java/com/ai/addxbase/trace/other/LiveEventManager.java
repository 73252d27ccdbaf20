/*
 * Reports live-stream lifecycle events to a server through ApiClient as fire-and-forget requests.
 * The events are prepare, URL fetch result, keep-live failure, error, success, timeout and end.
 * Each report method fills a LiveUploadEntry, logs it as JSON, runs the upload on the IO scheduler
 * and handles the result on the Android main thread, where the callbacks only log. Each
 * subscription is stored in a shared SparseArray under a fixed slot for its event kind, so
 * release() can only reach the latest subscription of each kind. Callers get the single shared
 * instance from getInstance().
 */
package com.ai.addxbase.trace.other;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.request.LiveUploadEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxnet.ApiClient;
import com.alibaba.fastjson.JSON;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveEventManager {
    public static final String TAG = "LiveEventManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile LiveEventManager sStatManager;
    /**
     * Keys are fixed slots, one per event kind: 1 URL status, 2 prepare, 3 success, 4 error, 5
     * timeout, 6 end, 7 keep-live failure. Putting into an occupied slot overwrites it, so the
     * array holds at most seven entries.
     */
    SparseArray<Subscription> mList = new SparseArray<>();

    private LiveEventManager() {
    }

    /**
     * Creates the instance lazily. The outer null check skips locking once the instance exists.
     * The inner check stops two threads that both passed the outer check from each building one.
     */
    public static LiveEventManager getInstance() {
        if (sStatManager == null) {
            synchronized (LiveEventManager.class) {
                if (sStatManager == null) {
                    sStatManager = new LiveEventManager();
                }
            }
        }
        return sStatManager;
    }

    /**
     * Unsubscribing drops delivery of any pending response to the logging callbacks. The array is
     * not cleared, so entries stay until a later report of the same kind overwrites their slot.
     * Before any report, size is zero and nothing happens.
     */
    public void release() {
        for (int i = 0; i < mList.size(); i++) {
            Subscription subscription = mList.valueAt(i);
            subscription.unsubscribe();
        }
    }

    /**
     * Sends only the serial number and live id.
     */
    public void reportPrepareLive(String serialNumber, String liveId) {
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setLiveId(liveId);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        // Neither callback rethrows, so a failed upload ends at the error log and is not retried.
        Subscription subscription = ApiClient.getInstance().uploadPrepareLive(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onPrepareLiveSuccess, LiveEventManager::onPrepareLiveError);

        // Slot 2. A second prepare report before release replaces the first subscription here,
        // leaving the first one out of release's reach.
        mList.put(2, subscription);
    }

    /**
     * The response body is not inspected; any emitted response counts as success.
     */
    private static void onPrepareLiveSuccess(BaseResponse model) {
        LogUtils.d(TAG, "reportPrepareLive success");
    }

    private static void onPrepareLiveError(Throwable throwable) {
        LogUtils.e(TAG, "reportPrepareLive failed", throwable);
    }

    /**
     * @param serialNumber 设备序列号
     * @param isSuccess    是否成功获取到url
     * @param msg          消息内容
     */
    public void reportGetLiveUrlStatus(String serialNumber, boolean isSuccess, String msg, String liveId) {
        // Only this report sets a status string, derived from isSuccess; the other reports send no
        // status.
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setStatus(isSuccess ? "success" : "fail");//success: 成功，fail: 失败
        params.setMsg(msg);//消息内容
        params.setLiveId(liveId);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadGetLiveUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onGetLiveUrlStatusSuccess, LiveEventManager::onGetLiveUrlStatusError);

        // Slot 1.
        mList.put(1, subscription);
    }

    private static void onGetLiveUrlStatusSuccess(BaseResponse model) {
        LogUtils.d(TAG, "reportGetLiveUrlStatus success");
    }

    private static void onGetLiveUrlStatusError(Throwable throwable) {
        LogUtils.e(TAG, "reportGetLiveUrlStatus failed", throwable);
    }

    /**
     * @param errorState 错误类型
     * @param errorMsg   错误信息
     */
    public void reportKeepLiveFailed(String serialNumber, String errorState, String errorMsg) {
        // This is the only report sent without a live id, just the serial number plus error type
        // and message.
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setErrorState(errorState);
        params.setErrorMsg(errorMsg);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadLiveKeepLiveFailed(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onKeepLiveFailedSuccess, LiveEventManager::onKeepLiveFailedError);
        // Slot 7.
        mList.put(7, subscription);
    }

    private static void onKeepLiveFailedSuccess(BaseResponse baseResponse) {
        LogUtils.d(TAG, "reportKeepLiveFailed success");
    }

    private static void onKeepLiveFailedError(Throwable throwable) {
        LogUtils.e(TAG, "reportKeepLiveFailed failed", throwable);
    }

    /**
     * @param errorState 错误类型
     * @param errorMsg   错误信息
     */
    public void reportLiveError(String serialNumber, String errorState, String errorMsg, String liveId) {
        // Sends both error fields together with the live id, unlike the keep-live failure report.
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setErrorState(errorState);
        params.setErrorMsg(errorMsg);
        params.setLiveId(liveId);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadLiveError(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onLiveErrorSuccess, LiveEventManager::onLiveErrorFailed);
        // Slot 4.
        mList.put(4, subscription);
    }

    private static void onLiveErrorSuccess(BaseResponse baseResponse) {
        LogUtils.d(TAG, "reportLiveError success");
    }

    private static void onLiveErrorFailed(Throwable throwable) {
        LogUtils.e(TAG, "reportLiveError failed", throwable);
    }

    /**
     * Success and timeout reports send the same two fields as prepare and differ only in endpoint
     * and slot.
     */
    public void reportLiveSuccess(String serialNumber, String liveId) {
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setLiveId(liveId);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadLiveSuccess(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onLiveSuccessResponse, LiveEventManager::onLiveSuccessError);
        // Slot 3.
        mList.put(3, subscription);
    }

    private static void onLiveSuccessResponse(BaseResponse baseResponse) {
        LogUtils.d(TAG, "reportLiveSuccess success");
    }

    private static void onLiveSuccessError(Throwable throwable) {
        LogUtils.e(TAG, "reportLiveSuccess failed", throwable);
    }

    /**
     * Same payload as the success report, posted to the timeout endpoint.
     */
    public void reportLiveTimeOut(String serialNumber, String liveId) {
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setLiveId(liveId);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadLiveTimeOut(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onLiveTimeOutSuccess, LiveEventManager::onLiveTimeOutError);
        // Slot 5.
        mList.put(5, subscription);
    }

    private static void onLiveTimeOutSuccess(BaseResponse baseResponse) {
        LogUtils.d(TAG, "reportLiveTimeOut success");
    }

    private static void onLiveTimeOutError(Throwable throwable) {
        LogUtils.e(TAG, "reportLiveTimeOut failed", throwable);
    }

    /**
     * Adds an integer state and a free-text reason to the serial number and live id; the state is
     * passed through unchecked.
     */
    public void reportEndLive(String serialNumber, int state, String reason, String liveId) {
        LiveUploadEntry params = new LiveUploadEntry();
        params.setSerialNumber(serialNumber);
        params.setLiveId(liveId);
        params.setState(state);
        params.setReason(reason);
        LogUtils.d(TAG, "data = " + JSON.toJSONString(params));
        Subscription subscription = ApiClient.getInstance().uploadEndLive(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveEventManager::onEndLiveSuccess, LiveEventManager::onEndLiveError);
        // Slot 6. Like every slot, it keeps only the most recent end report's subscription.
        mList.put(6, subscription);
    }

    private static void onEndLiveSuccess(BaseResponse baseResponse) {
        LogUtils.d(TAG, "reportEndLive success");
    }

    /**
     * Logs with the throwable so the stack trace of a network or server failure is kept.
     */
    private static void onEndLiveError(Throwable throwable) {
        LogUtils.e(TAG, "reportEndLive failed", throwable);
    }

}
