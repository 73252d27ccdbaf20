/*
 * Acts as the library's entry point to the video-record backend. Each request method fills a
 * request entry, calls the matching LibraryApiClient endpoint, and relays the reply to a CallBack.
 * Every call does its network work on the RxJava io scheduler and delivers results on the Android
 * main thread. Each resulting Subscription joins one shared CompositeSubscription, so cleared()
 * and onLogout() can cancel all outstanding replies at once. Downloads take one of two paths: a
 * shared queue controller for ordinary saves, or one reusable AddxVideoNoUiDownloadControl for
 * sharing, whose files are deleted once the receiver reports sharing is done.
 */
package com.a4x.a4xlibrary

import com.a4x.a4xlibrary.download.AddxVideoNoUiDownloadControl
import com.a4x.a4xlibrary.download.DownloadResultListener
import com.a4x.a4xlibrary.download.FinishCallback
import com.a4x.a4xlibrary.download.LibraryDownloadQueueController
import com.a4x.a4xlibrary.model.request.LibraryOptionRequest
import com.a4x.a4xlibrary.model.request.LibraryOptionRequestBySn
import com.a4x.a4xlibrary.model.request.LibraryP2PConnectRequest
import com.a4x.a4xlibrary.model.response.DeleteRecordBean
import com.a4x.a4xlibrary.model.response.LibraryDeleteRecordResponse
import com.a4x.a4xlibrary.model.response.LibraryEventDatabean
import com.a4x.a4xlibrary.model.response.LibraryEventDetailBean
import com.a4x.a4xlibrary.model.response.LibraryRecordEventResponse
import com.a4x.a4xlibrary.model.response.LibraryRecordResponse
import com.a4x.a4xlibrary.model.response.LibraryStatusResponse
import com.a4x.a4xlibrary.model.response.LibraryVideoRecordBean
import com.a4x.a4xlibrary.model.response.RecordBean
import com.a4x.a4xlibrary.model.response.SingleLibraryResponse
import com.a4x.a4xlibrary.utils.LibraryCoreUtil
import com.a4x.player.LocalServerPortHelper
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.ZoneBean
import com.ai.addx.model.request.DeleteRecordEntry
import com.ai.addx.model.request.FilterEntry
import com.ai.addx.model.request.FrpHeartbeatRequest
import com.ai.addx.model.request.SetMarkEntry
import com.ai.addx.model.request.SetReadStatueEntry
import com.ai.addx.model.request.SplitCrossCameraEventEntry
import com.ai.addx.model.request.TraceIdEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.TagBean
import com.ai.addx.model.response.UserAllAZResponse
import com.ai.addx.model.response.VideoSearchOptionResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.HttpSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.io.File

class LibraryCore {
    /**
     * Holds every request subscription made here. clear() unsubscribes them all but leaves the
     * composite usable for later requests; unsubscribing the composite itself would instead cancel
     * every later add at once.
     */
    private val mSubscription = CompositeSubscription()
    /**
     * Created on the first share download and reused by later ones. It stays set until replaced,
     * and stopDownload never touches it.
     */
    var shareDownloadTask: AddxVideoNoUiDownloadControl? = null
    /**
     * Within this class it is only written by onLogout, which resets it to an empty string. The
     * request methods take their own serial number parameters, which shadow this field.
     */
    var serialNumber: String = ""

    companion object {
        /**
         * Built once on first access, and the synchronized lazy mode makes concurrent first
         * accesses share that one instance. The constructor stays public, so this is the shared
         * instance rather than the only possible one.
         */
        val sInstance: LibraryCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LibraryCore()
        }

        private const val TAG = "LibraryCore"
    }

    fun cleared() {
        // Unsubscribes every pending request, so callbacks of requests still in flight are never
        // invoked. It does not stop downloads.
        mSubscription.clear()
    }

    fun getEventDetail(
        fromSDCard: Boolean,
        videoEventKey: String? = "",
        callBack: CallBack<LibraryEventDetailBean>
    ) {
        // Delegates to the five-argument overload with no trace ids and no store type.
        getEventDetail(fromSDCard, videoEventKey, null, null, callBack)
    }

    fun getEventDetail(
        fromSDCard: Boolean,
        videoEventKey: String? = "",
        storeType: String? = null,
        callBack: CallBack<LibraryEventDetailBean>
    ) {
        // Delegates in the same way, keeping only the store type filter.
        getEventDetail(fromSDCard, videoEventKey, null, storeType, callBack)
    }

    fun getEventDetail(
        fromSDCard: Boolean,
        videoEventKey: String? = "",
        traceIds: List<String>? = null,
        storeType: String? = null,
        callBack: CallBack<LibraryEventDetailBean>
    ) {
        // Only these four filter fields are set; every other FilterEntry field keeps its default.
        val filterEntry = FilterEntry()
        filterEntry.videoEventKey = videoEventKey
        filterEntry.isFromSDCard = fromSDCard
        filterEntry.traceIds = traceIds
        filterEntry.storeType = storeType
        // subscribeOn moves the request to the io scheduler and observeOn moves both callbacks to
        // the main thread, so the CallBack runs on the UI thread. Every request method below uses
        // the same chain.
        val subscription: Subscription = LibraryApiClient.sInstance.getEventDetail(filterEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryRecordResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: LibraryRecordResponse) {
                    // A reply counts as success only when result is 0. For example, result 3 with
                    // message m reaches the caller as onError(3, m) even though the request itself
                    // completed. Several methods below skip this check and forward any result
                    // through onSuccess.
                    if (response.result == 0) {
                        callBack.onSuccess(
                            response.result,
                            response.getMsg(),
                            response.data
                        )
                    } else {
                        callBack.onError(response.result, response.getMsg())
                    }
                }
            })
        mSubscription.add(subscription)
    }

    /**
     * Takes a caller-built filter instead of assembling one, and applies the same result 0 check
     * as the overload above.
     */
    fun getEventDetail(
        filterEntry: FilterEntry,
        callBack: CallBack<LibraryEventDetailBean>
    ) {
        val subscription: Subscription = LibraryApiClient.sInstance.getEventDetail(filterEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryRecordResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: LibraryRecordResponse) {
                    if (response.result == 0) {
                        callBack.onSuccess(
                            response.result,
                            response.getMsg(),
                            response.data
                        )
                    } else {
                        callBack.onError(response.result, response.getMsg())
                    }
                }
            })
        mSubscription.add(subscription)
    }

    /**
     * Unlike most methods here it returns the Subscription, so a caller can cancel one timeline
     * load without clearing every other request. The load is still added to the shared composite,
     * so cleared() cancels it too.
     */
    fun getVideoTimeline(
        fromSDCard: Boolean,
        serialNumbers: List<String>,
        startTimestamp: Long,
        endTimestamp: Long,
        callBack: CallBack<LibraryEventDetailBean>
    ): Subscription {

        LogUtils.w(
            TAG,
            "getVideoTimeline request isFromSDCard=$fromSDCard, sn=$serialNumbers, start=$startTimestamp, end=$endTimestamp"
        )

        val filterEntry = FilterEntry()
        filterEntry.isFromSDCard = fromSDCard
        filterEntry.serialNumbers = serialNumbers
        filterEntry.startTimestamp = startTimestamp
        filterEntry.endTimestamp = endTimestamp

        val subscription: Subscription =
            LibraryApiClient.sInstance.getVideoTimeline(filterEntry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<LibraryRecordResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        LogUtils.e(TAG, "getVideoTimeline error code=$code, msg=$msg")
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(response: LibraryRecordResponse) {
                        if (response.result == 0) {
                            val data = response.data
                            // The null fallbacks keep this log line valid when data or its list is
                            // absent; total and size then both show 0.
                            LogUtils.w(
                                TAG,
                                "getVideoTimeline success total=${data?.total ?: 0}, size=${data?.list?.size ?: 0}"
                            )
                            callBack.onSuccess(
                                response.result,
                                response.getMsg(),
                                data
                            )
                        } else {
                            LogUtils.e(
                                TAG,
                                "getVideoTimeline failed result=${response.result}, msg=${response.getMsg()}"
                            )
                            callBack.onError(response.result, response.getMsg())
                        }
                    }
                })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * Returns its Subscription so the load can be cancelled on its own. No result check is made:
     * any decoded reply, including one with a nonzero result, reaches onSuccess with its code, so
     * the callback must inspect the code itself.
     */
    fun getEventRecordByFilter(
        filterEntry: FilterEntry,
        callBack: CallBack<LibraryEventDatabean>
    ): Subscription {
        val subscription: Subscription = LibraryApiClient.sInstance.getEventRecordByFilter(filterEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryRecordEventResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: LibraryRecordEventResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.data
                    )
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    fun getLibraryStatus(
        filterEntry: FilterEntry,
        callBack: CallBack<LibraryStatusResponse>
    ) {
        val subscription: Subscription = LibraryApiClient.sInstance.getLibraryStatus(filterEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryStatusResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: LibraryStatusResponse) {
                    // The whole response object is passed as the data, so the caller reads status
                    // fields from it directly. Nonzero results also arrive through onSuccess.
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun getLibraryByTraceId(traceId: String, callBack: CallBack<RecordBean>) {
        // Wraps the single trace id in a TraceIdEntry. The returned record goes through onSuccess
        // without a result check.
        val subscription: Subscription = LibraryApiClient.sInstance.getLibraryByTraceId(TraceIdEntry(traceId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<SingleLibraryResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: SingleLibraryResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.data
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun getVideosByFilter(
        filterEntry: FilterEntry,
        callBack: CallBack<LibraryVideoRecordBean>
    ) {
        // Uses the same getEventDetail endpoint as the methods above, but reshapes the reply into
        // a LibraryVideoRecordBean instead of passing data on as is.
        val subscription: Subscription = LibraryApiClient.sInstance.getEventDetail(filterEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryRecordResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: LibraryRecordResponse) {
                    val bean = LibraryVideoRecordBean()
                    bean.list = response.data?.list
                    // When data is null the list stays null and total becomes 0, so a missing
                    // payload looks like an empty page rather than an error.
                    bean.total = response.data?.total ?: 0
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        bean
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun deleteRecord(traceIdList: List<String>, callBack: CallBack<DeleteRecordBean>) {
        // Sends all trace ids in one request. The server's reply data is passed on whatever its
        // result code.
        val subscription: Subscription =
            LibraryApiClient.sInstance.deleteRecord(DeleteRecordEntry().apply {
                this.traceIdList = traceIdList
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<LibraryDeleteRecordResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(response: LibraryDeleteRecordResponse) {
                        callBack.onSuccess(
                            response.result,
                            response.getMsg(),
                            response.data
                        )
                    }
                })
        mSubscription.add(subscription)
    }

    fun downloadSource(
        tasks: List<RecordBean>,
        isShare: Boolean,
        downloadResultListener: DownloadResultListener
    ) {
        // Ordinary downloads go to the shared queue controller. The listener is set before the
        // tasks are added, and it replaces any listener an earlier call installed, so only the
        // latest caller hears about queue events.
        if (!isShare) {
            LibraryDownloadQueueController.getInstance()
                .setDownloadListener(downloadResultListener)
            LibraryDownloadQueueController.getInstance().addTasks(tasks)
        } else {
            // A running share download is paused rather than discarded. The same control object
            // then gets a new listener and new tasks, so only one share download is driven at a
            // time.
            if (shareDownloadTask != null) {
                shareDownloadTask?.pause()
            } else {
                shareDownloadTask = AddxVideoNoUiDownloadControl()
            }
            // The wrapper forwards progress unchanged but builds the finish result itself.
            shareDownloadTask?.setDownloadListener(object : DownloadResultListener {
                override fun onProgress(cur: Int, total: Int, progress: Float) {
                    downloadResultListener.onProgress(cur, total, progress)
                }

                override fun onFinish(
                    suc: Boolean,
                    list: List<String?>?,
                    callback: FinishCallback?
                ) {
                    // The list passed in by the control is ignored. Instead one path is looked up
                    // per requested task, in task order, so with three tasks the caller always
                    // gets three entries, any of which may be null.
                    val resultList = mutableListOf<String?>()
                    tasks.forEach {
                        resultList.add(
                            shareDownloadTask?.getFileLocalPath(it)
                        )
                    }
                    // The FinishCallback handed to the caller lets it signal that sharing is over,
                    // which triggers removal of the files in resultList.
                    downloadResultListener.onFinish(suc, resultList, object : FinishCallback {
                        // Removes the shared files once sharing has finished
                        override fun isShareFinish() {
                            // Null paths are skipped and each other file is deleted. The boolean
                            // from delete is ignored, so a file that is already gone raises no
                            // error.
                            resultList.forEach {
                                it?.let { path -> File(path).delete() }
                            }
                        }
                    })
                }
            })
            shareDownloadTask?.setTasks(tasks)
        }
    }

    fun cancelDownload(traceId: String?) {
    }

    fun stopDownload() {
        // Stops and empties only the queue controller's downloads; a share download held in
        // shareDownloadTask keeps going.
        LibraryDownloadQueueController.getInstance().stopAndClear()
    }

    fun queryVideoSearchOption(
        isLocal: Boolean,
        serialNumber: String,
        callBack: CallBack<TagBean>
    ) {
        // For local media the serial number is dropped. isLocal true gives source "local" and an
        // empty sn, while isLocal false gives "cloud" with the serialNumber parameter, not the
        // class field.
        val source = if (isLocal) "local" else "cloud"
        val sn = if (isLocal) "" else serialNumber
        val request = LibraryOptionRequest(
            isLocal, sn, source
        )
        val subscription: Subscription = LibraryApiClient.sInstance.queryVideoSearchOption(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<VideoSearchOptionResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: VideoSearchOptionResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.data
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun queryVideoTagsByCloud(
        serialNumber: String,
        callBack: CallBack<TagBean>
    ) {
        // Queries search options by serial number alone, through a separate endpoint with no local
        // or cloud choice.
        val sn = LibraryOptionRequestBySn(
            serialNumber
        )
        val subscription: Subscription = LibraryApiClient.sInstance.queryVideoSearchOptionBySn(sn)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<VideoSearchOptionResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: VideoSearchOptionResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.data
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun setMarkStatus(marked: Int, traceIds: String, callBack: CallBack<String>) {
        // traceIds is a single String and is passed through unchanged. On reply, the message field
        // is handed back as the data, and result is not checked.
        val subscription: Subscription = LibraryApiClient.sInstance.setMarkStatus(
            SetMarkEntry().apply {
                this.marked = marked
                this.traceIds = traceIds
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.msg
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun setReadStatus(missing: Int, traceIds: String?, callBack: CallBack<String>) {
        // Has the same shape as setMarkStatus. Here traceIds may be null and is passed through as
        // is, together with the missing value.
        val subscription: Subscription = LibraryApiClient.sInstance.setReadStatus(
            SetReadStatueEntry().apply {
                this.missing = missing
                this.traceIds = traceIds
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response.msg
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun splitCrossCameraEvent(
        videoEvent: String,
        deviceSn: String,
        traceId: String,
        callBack: CallBack<BaseResponse>
    ) {
        // The three identifiers are packed into one SplitCrossCameraEventEntry in constructor
        // order. The whole response is returned as data without a result check.
        val subscription: Subscription =
            LibraryApiClient.sInstance.splitCrossCameraEvent(
                SplitCrossCameraEventEntry(videoEvent, deviceSn, traceId)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<BaseResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(response: BaseResponse) {
                        callBack.onSuccess(
                            response.result,
                            response.getMsg(),
                            response
                        )
                    }
                })
        mSubscription.add(subscription)
    }

    fun heartbeat(
        serialNumber: String,
        request: FrpHeartbeatRequest,
        callBack: CallBack<BaseResponse>
    ) {
        // The serial number goes to the client separately from the request body. Each call sends
        // exactly one request, so any repetition is left to the caller.
        val subscription: Subscription = LibraryApiClient.sInstance.heartbeat(
            serialNumber, request
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response
                    )
                }
            })
        mSubscription.add(subscription)
    }

    fun rtcConnectionOpen(serialNumber: String, callBack: CallBack<String>?) {
        // Starts the local port lookup before the connection is opened; rtcConnectionClose does
        // not repeat it.
        LocalServerPortHelper.sInstance.fetchLocalPort()
        val client: LibraryApiClient = LibraryApiClient.sInstance
        val request = LibraryP2PConnectRequest()
        // The request carries a one-element serial number list built from the parameter.
        request.serialNumber = listOf(serialNumber)
        val subscription: Subscription = client.openP2PConnection(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<Any?>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack?.onError(code, msg)
                }

                override fun doOnNext(value: Any?) {
                    // The reply body is never read: any reply yields onSuccess with code 1 and an
                    // empty message and data. With a null callBack, results and errors are dropped
                    // silently.
                    callBack?.onSuccess(1, "", "")
                }
            })
        mSubscription.add(subscription)
    }

    fun rtcConnectionClose(serialNumber: String, callBack: CallBack<String>?) {
        val client: LibraryApiClient = LibraryApiClient.sInstance
        val request = LibraryP2PConnectRequest()
        request.serialNumber = listOf(serialNumber)
        // Mirrors rtcConnectionOpen for closing, with the same fixed success values and optional
        // callback.
        val subscription: Subscription = client.closeP2PConnection(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<Any?>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack?.onError(code, msg)
                }

                override fun doOnNext(value: Any?) {
                    callBack?.onSuccess(1, "", "")
                }
            })
        mSubscription.add(subscription)
    }

    fun queryUserActivityZone(callBack: CallBack<List<ZoneBean>>) {
        // Needs no parameters. The zone list from the reply is passed on without checking result.
        val subscription: Subscription =
            LibraryApiClient.sInstance.queryUserActivityZone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<UserAllAZResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(response: UserAllAZResponse) {
                        callBack.onSuccess(
                            response.result,
                            response.getMsg(),
                            response.data
                        )
                    }

                })
        mSubscription.add(subscription)
    }

    fun onLogout() {
        // Pending requests are cancelled first, so none of their callbacks run after the session
        // state below is reset. Downloads are not stopped here.
        cleared()
        serialNumber = ""
        LibraryCoreUtil.reset()
    }

    fun fetchLocalPort() {
        // Starts the same local port lookup that rtcConnectionOpen performs, for callers that need
        // it on its own.
        LocalServerPortHelper.sInstance.fetchLocalPort()
    }

}
