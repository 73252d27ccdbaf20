/*
 * Sends vehicle re-identification label requests to the server through the ApiClient singleton and
 * passes each outcome to a CallBack. Every request is executed on the Rx io scheduler and observed
 * on the Android main thread, so callbacks run on the UI thread. The mark, merge, delete and
 * image-delete methods differ only in which field of a fresh UpdateCarMarkEntry they fill, and all
 * four send it through updateCarMarks. Errors reported by HttpSubscriber go to onError with its
 * code and message, and replies go to onSuccess with their result and msg.
 */
package com.ai.addxbase

import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.CarReIdBean
import com.ai.addx.model.request.UpdateCarLabelEntry
import com.ai.addx.model.request.UpdateCarMarkEntry
import com.ai.addx.model.request.UpdateCarPushedEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.CarMarkLabelResponse
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import java.util.ArrayList
import java.util.HashMap
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarRecognizeCore {

    companion object {
        /**
         * Created on the first getInstance() call. The SYNCHRONIZED mode makes concurrent first
         * calls share one instance. The class holds no state, so the instance only groups the
         * request methods.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CarRecognizeCore()
        }

        fun getInstance() = INSTANCE
    }

    /**
     * 查询车辆标记列表
     */
    fun getAllCarReidList(
        callBack: CallBack<ArrayList<CarReIdBean>>
    ) {
        // The subscription returned by subscribe is discarded, so callers cannot cancel the
        // request through this method.
        ApiClient.getInstance()
            .queryCarMarks(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<CarMarkLabelResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                // A non-null but empty list still counts as success. For example, data = [] leads
                // to onSuccess(result, msg, []).
                override fun doOnNext(response: CarMarkLabelResponse) {
                    // When data is null, onError is called.
                    response.data?.let { list ->
                        callBack.onSuccess(response.result, response.msg, list)
                    } ?: callBack.onError(response.result, response.msg)
                }
            })
    }

    /**
     * 标记车辆 markLabelIds 是 labelId 的列表
     */
    fun markReidCarLabel(
        markLabelIds: ArrayList<String>,
        callBack: CallBack<BaseResponse>
    ) {
        // Only markLabelIds is set, and the other fields keep the defaults of a new
        // UpdateCarMarkEntry, so this call requests one kind of change.
        val baseEntry = UpdateCarMarkEntry()
        baseEntry.markLabelIds = markLabelIds
        updateCarMarks(baseEntry, callBack)
    }

    /**
     * 合并车辆 merges 是 数组 多个对象
     */
    fun mergeReidCarLabel(
        merges: ArrayList<UpdateCarMarkEntry.Merges>,
        callBack: CallBack<BaseResponse>
    ) {
        val baseEntry = UpdateCarMarkEntry()
        // Every Merges element in the list is sent together in a single request.
        baseEntry.merges = merges
        updateCarMarks(baseEntry, callBack)
    }

    /**
     * 删除车辆 merges 是 labelId 的列表
     */
    fun deleteReidCarLabel(merges: ArrayList<String>, callBack: CallBack<BaseResponse>) {
        val baseEntry = UpdateCarMarkEntry()
        // The list passed in as merges is stored as deleteLabelIds.
        baseEntry.deleteLabelIds = merges
        updateCarMarks(baseEntry, callBack)

    }

    /**
     * 删除车辆图片
     */
    fun deleteReidCarImage(deleteLabelImages: HashMap<String, ArrayList<String>>, callBack: CallBack<BaseResponse>) {
        val baseEntry = UpdateCarMarkEntry()
        // The whole map is sent in one request as deleteLabelImages.
        baseEntry.deleteLabelImages = deleteLabelImages
        updateCarMarks(baseEntry, callBack)
    }

    /**
     * 车辆标记重命名
     */
    fun updateReidCarLabelName(
        labelId: String,
        labelName: String?,
        callBack: CallBack<BaseResponse>
    ) {
        val params = UpdateCarLabelEntry()
        // labelName may be null and is passed through unchanged.
        params.labelName = labelName
        params.labelId = labelId
        ApiClient.getInstance()
                .updateCarMarkName(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<BaseResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    // The whole response is also passed as data, so callers can read fields beyond
                    // result and msg.
                    override fun doOnNext(t: BaseResponse) {
                        callBack.onSuccess(t.result, t.msg, t)
                    }
                })
    }

    /**
     * 更新车辆标记
     */
    fun updateCarMarks(baseEntry: UpdateCarMarkEntry, callBack: CallBack<BaseResponse>) {
        // This is shared by the mark, merge, delete and image-delete helpers. Because it is
        // public, callers may also send an entry with several fields set at once.
        ApiClient.getInstance()
                .updateCarMarks(baseEntry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<BaseResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(t: BaseResponse) {
                        callBack.onSuccess(t.result, t.msg, t)
                    }
                })
    }

    /**
     * 更新车辆标记的pushed标志
     */
    fun updateReidCarLabelPushed(labelIds: ArrayList<String>, callBack: CallBack<BaseResponse>) {
        // This uses its own entry type and endpoint rather than updateCarMarks.
        val baseEntry = UpdateCarPushedEntry()
        baseEntry.labelIds = labelIds
        ApiClient.getInstance()
                .updatePushedCarMark(baseEntry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<BaseResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(t: BaseResponse) {
                        callBack.onSuccess(t.result, t.msg, t)
                    }
                })
    }

    /**
     * 查询待续传的车辆列表
     */
    fun queryNotPushedReId(callBack: CallBack<ArrayList<CarReIdBean>>) {
        // Handling matches getAllCarReidList, but this call goes to the not-pushed endpoint.
        ApiClient.getInstance()
                .queryNotPushedCarMark(BaseEntry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<CarMarkLabelResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    override fun doOnNext(response: CarMarkLabelResponse) {
                        // Null data again goes to onError.
                        response.data?.let {
                            callBack.onSuccess(response.result, response.msg, it)
                        } ?: callBack.onError(response.result, response.msg)
                    }
                })
    }

}
