/*
 * Sends AI video feedback requests through ApiClient and reports each outcome to a CallBack on the
 * Android main thread. Each method builds a request, runs it on the Rx io scheduler, sends a
 * negative result code to onError and any other code to onSuccess, then adds the subscription to
 * one shared CompositeSubscription. Calling cleared() unsubscribes every pending request, so no
 * callbacks arrive for calls still in flight. Because callers go through one lazily created
 * instance, this cancels requests started by every caller, not just the one calling it.
 */
package com.ai.addxbase

import com.ai.addx.model.request.LibraryFeedbackEntry
import com.ai.addx.model.request.ShortSummaryFeedbackRequest
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.LibraryFeedbackResponse
import com.ai.addx.model.response.QuestionFeedBackBean
import com.ai.addx.model.response.ShortSummaryFeedbackResponse
import com.ai.addx.model.response.ThumbOptionFeedbackData
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class VideoAiFeedBackCore {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls still get one instance.
         */
        val sInstance: VideoAiFeedBackCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoAiFeedBackCore()
        }

    }


    /**
     * Collects every request subscription; it is not reassigned here, so requests made after
     * cleared() are added to this same container.
     */
    private var mSubscription: CompositeSubscription = CompositeSubscription()


    fun cleared() {
        // clear() unsubscribes and drops the current subscriptions but leaves the container
        // usable, so requests started afterwards are still tracked.
        mSubscription.clear()
    }


    /**
     * 提交视频反馈
     */
    fun commitVideoFeedback(
        serialNumber: String,
        traceId: String,
        bannerCodes: List<Int>?,
        remark: String?,
        lang: String?,
        thumbsType: Int? = 0,
        callBack: CallBack<String>
    ) {
        val entry = LibraryFeedbackEntry()
        entry.traceId = traceId
        entry.codes = bannerCodes
        entry.remark = remark
        // The language argument is sent in the feedbackType field.
        entry.feedbackType = lang
        entry.thumbsType = thumbsType
        entry.serialNumber = serialNumber
        // The user id is read from the shared AccountManager when the call is made, not passed in
        // by the caller.
        entry.userId = AccountManager.getInstance().userId

        val subscription = ApiClient.getInstance().uploadFeedbackInfo(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                // Unlike the other two methods, this overrides the code-and-message error hook
                // rather than the Throwable one.
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    // A negative result such as -1 goes to onError with the server message; 0 or
                    // above succeeds with an empty string as the data.
                    if (response.result < 0) {
                        callBack.onError(response.result, response.msg)
                    } else {
                        callBack.onSuccess(response.result, response.msg, "")
                    }
                }
            })
        mSubscription.add(subscription)
    }








    fun fetchVideoFeedbackList(serialNumber: String, traceId: String, language: String?, callBack: CallBack<QuestionFeedBackBean>) {
        val entry = LibraryFeedbackEntry()
        entry.traceId = traceId
        entry.feedbackType = language
        entry.serialNumber = serialNumber

        val subscription = ApiClient.getInstance().getLibraryFeedback(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<LibraryFeedbackResponse>() {
                // Transport errors are reported with code -1 and the exception's text as the
                // message.
                override fun doOnError(e: Throwable) {
                    callBack.onError(-1, e.toString())
                }

                override fun doOnNext(baseResponse: LibraryFeedbackResponse) {
                    if (baseResponse.result < 0) {
                        callBack.onError(baseResponse.result, baseResponse.msg)
                    } else {
                        // A successful result with null data calls neither callback, so the caller
                        // gets no response at all.
                        if (baseResponse.data != null) {
                            callBack.onSuccess(baseResponse.result, baseResponse.msg, baseResponse.data)
                        }
                    }
                }
            })
        mSubscription.add(subscription)
    }


    /**
     * 获取点赞反馈选项
     */
    fun getThumbsFeedbackOptions(
        request: ShortSummaryFeedbackRequest,
        callBack: CallBack<ThumbOptionFeedbackData>
    ) {
        val subscription = ApiClient.getInstance().getShortSummaryFeedbackOptions(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<ShortSummaryFeedbackResponse>() {
                override fun doOnError(e: Throwable) {
                    callBack.onError(-1, e.toString())
                }

                override fun doOnNext(response: ShortSummaryFeedbackResponse) {
                    if (response.result < 0) {
                        callBack.onError(response.result, response.msg)
                    } else {
                        // Unlike the list fetch, data is passed to onSuccess here even when it is
                        // null.
                        callBack.onSuccess(response.result, response.msg, response.data)
                    }
                }
            })
        mSubscription.add(subscription)
    }
}
