/*
 * Dispatches a call named by `methodName` to the `LibraryCore.sInstance` singleton and sends each
 * result back through `SDKPlugin.callbackMethod`, tagged with the caller's `eventId`. Each branch
 * reads its positional `arguments`, decoding filters and record lists from JSON strings with Gson,
 * calls one library operation, and turns the library's callback into a named reply. Every reply
 * carries two parallel lists: type labels such as "Int" or "String", and the values in the same
 * order. The branches are separate `if` checks on distinct string literals, so at most one runs. A
 * name that matches no branch sends nothing back.
 */
package com.sdk.sdk.modules

import com.google.gson.reflect.TypeToken

import android.util.Log

import com.a4x.a4xlibrary.LibraryCore
import com.a4x.a4xlibrary.download.DownloadResultListener
import com.a4x.a4xlibrary.download.FinishCallback
import com.a4x.a4xlibrary.model.response.DeleteRecordBean
import com.a4x.a4xlibrary.model.response.LibraryEventDatabean
import com.a4x.a4xlibrary.model.response.LibraryEventDetailBean
import com.a4x.a4xlibrary.model.response.LibraryStatusResponse
import com.a4x.a4xlibrary.model.response.LibraryVideoRecordBean
import com.a4x.a4xlibrary.model.response.RecordBean
import com.belvovia.common.utils.GsonUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.ZoneBean
import com.ai.addx.model.request.FilterEntry
import com.ai.addx.model.response.TagBean
import com.ai.addxbase.CallBack
import com.sdk.sdk.SDKPlugin

/**
 * Shared log tag for the `Log.i` and `LogUtils.d` calls below.
 */
private const val TAG = "LibraryCore"
/**
 * `that` receives every reply, and `eventId` is passed back unchanged so the caller can pair
 * replies with its request. If `arguments` is null, the `?.get` reads fall through to their
 * defaults. A non-null list shorter than a branch reads still throws `IndexOutOfBoundsException`
 * from `get`, because `getOrNull` is used only for the download speed.
 */
fun libraryCoreCall(that: SDKPlugin, methodName: String, eventId: String, arguments: List<Any?>?) {
    if (methodName == "getLibraryStatus") {
        // `as? String` yields null rather than throwing when the first argument is not a string.
        val filterEntryStr = arguments?.get(0) as? String
        // The anonymous `TypeToken` subclass keeps the generic type at runtime so Gson knows which
        // class to build from the JSON text.
        val filterEntry: FilterEntry = GsonUtils.fromJson<FilterEntry>(filterEntryStr, object : TypeToken<FilterEntry>() {}.type)
        LibraryCore.sInstance.getLibraryStatus(filterEntry, object : CallBack<LibraryStatusResponse> {

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            // Only the inner list is sent, wrapped as a JSON object under the key "list", so the
            // caller always receives an object. The rest of the response is dropped, and a null
            // `data` or `data.data` gives a null list entry.
            override fun onSuccess(code: Int, msg: String, data: LibraryStatusResponse?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(mapOf("list" to data?.data?.list)))
                )
            }
        })
    }

    if (methodName == "getEventRecordByFilter") {
        val filterEntryStr = arguments?.get(0) as? String
        val filterEntry: FilterEntry = GsonUtils.fromJson<FilterEntry>(filterEntryStr, object : TypeToken<FilterEntry>() {}.type)
        // Logs the raw JSON text, not the parsed object, so the log shows exactly what the caller
        // sent.
        Log.i(TAG, "FilterEntry == $filterEntryStr")

        LibraryCore.sInstance.getEventRecordByFilter(filterEntry, object : CallBack<LibraryEventDatabean> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: LibraryEventDatabean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "getEventDetail") {
        // A missing or wrongly typed flag falls back to false, and a missing device id falls back
        // to an empty string; neither is rejected.
        val isSDCard = arguments?.get(0) as? Boolean ?: false
        val deviceId = arguments?.get(1) as? String ?: ""
        LibraryCore.sInstance.getEventDetail(isSDCard, deviceId, object : CallBack<LibraryEventDetailBean> {

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: LibraryEventDetailBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "getVideoTimeline") {
        // Unlike the other branches, these reads use hard casts. A null or differently typed
        // argument throws `ClassCastException` or `NullPointerException` here, before any callback
        // is registered.
        val isSDCard = arguments?.get(0) as Boolean
        // An unchecked cast: the elements are not checked to be strings until something reads
        // them.
        val sns = arguments!![1] as List<String>
        // The times must arrive boxed as `Int` and are only then widened to `Long`. A value boxed
        // as `Long` fails the `as Int` cast, for example.
        val startTime = (arguments[2] as Int).toLong()
        val endTime = (arguments[3] as Int).toLong()
        Log.i(TAG, "getVideoTimeline isFromSdCard == $isSDCard sns == $sns startTime == $startTime endTime == $endTime")

        LibraryCore.sInstance.getVideoTimeline(isSDCard, sns, startTime, endTime, object : CallBack<LibraryEventDetailBean> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: LibraryEventDetailBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "getVideosByFilter") {
        val filterEntryStr = arguments?.get(0) as? String
        // Same decoding as the other filter branches. Only the result type passed to the library
        // differs.
        val filterEntry: FilterEntry = GsonUtils.fromJson<FilterEntry>(filterEntryStr, object : TypeToken<FilterEntry>() {}.type)
        Log.i(TAG, "getVideosByFilter FilterEntry == $filterEntryStr")
        LibraryCore.sInstance.getVideosByFilter(filterEntry, object : CallBack<LibraryVideoRecordBean> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: LibraryVideoRecordBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "setReadStatus") {
        // Here the storage flag is read as an `Int` with default 0, whereas `getEventDetail` and
        // `queryVideoSearchOption` read it as a `Boolean`.
        val isSDCard = arguments?.get(0) as? Int ?: 0
        val timelineId = arguments?.get(1) as? String ?: ""
        LibraryCore.sInstance.setReadStatus(isSDCard, timelineId, object : CallBack<String> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            // The payload is already a `String`, so it is forwarded as-is instead of being passed
            // through `GsonUtils.toJson`.
            override fun onSuccess(code: Int, msg: String, data: String?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, data)
                )
            }
        })
    }

    if (methodName == "setMarkStatus") {
        // Same argument layout and defaults as `setReadStatus`: an `Int` flag and a timeline id
        // string.
        val isSDCard = arguments?.get(0) as? Int ?: 0
        val timelineId = arguments?.get(1) as? String ?: ""
        LibraryCore.sInstance.setMarkStatus(isSDCard, timelineId, object : CallBack<String> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: String?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, data)
                )
            }
        })
    }

    if (methodName == "deleteRecord") {
        // If the first argument is missing or not a `List`, an empty list is sent to the library.
        // The element type is not checked.
        val timelineIds = arguments?.get(0) as? List<String> ?: emptyList()
        LibraryCore.sInstance.deleteRecord(timelineIds, object : CallBack<DeleteRecordBean> {

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            // The returned `DeleteRecordBean` is discarded, and the third value is always an empty
            // string, so the caller learns only `code` and `msg`.
            override fun onSuccess(code: Int, msg: String, data: DeleteRecordBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg,"")
                )
            }
        })
    }

    if (methodName == "getLibraryByTraceId") {
        // A missing trace id becomes an empty string and is still sent to the library.
        val traceId = arguments?.get(0) as? String ?: ""
        LibraryCore.sInstance.getLibraryByTraceId(traceId, object : CallBack<RecordBean> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: RecordBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "queryVideoSearchOption") {
        val isSDCard = arguments?.get(0) as? Boolean ?: false
        // A missing zone id is sent as an empty string, not omitted.
        val zoneId = arguments?.get(1) as? String ?: ""
        LibraryCore.sInstance.queryVideoSearchOption(isSDCard, zoneId, object : CallBack<TagBean> {

            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            override fun onSuccess(code: Int, msg: String, data: TagBean?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(data))
                )
            }
        })
    }

    if (methodName == "downloadSource") {
        // The first argument must be a JSON array of records. Each decoded `RecordBean` is then
        // changed in place before being passed on.
        val sources: List<RecordBean> =
            GsonUtils.fromJson<List<RecordBean>>(arguments?.get(0) as? String, object : TypeToken<List<RecordBean>>() {}.type)
        val isSDCard = arguments?.get(1) as? Boolean ?: false
        // The speed argument is optional
        val downloadSpeed = (arguments?.getOrNull(2) as? Number)?.toFloat()
        // `Number` accepts whichever boxed numeric type arrives, such as `Int` or `Double`. A
        // value of 2 becomes 2.0f and is written onto every record. When the speed is absent, each
        // record keeps its own `downloadSpeed`.
        downloadSpeed?.let { speed ->
            sources.forEach {
                it.downloadSpeed = speed
            }
        }
        // Download replies use "onFinish" and "onProgress" instead of the "onSuccess"/"onError"
        // pair used by the other branches.
        LibraryCore.sInstance.downloadSource(sources, isSDCard, object : DownloadResultListener {
            override fun onFinish(
                isSuccess: Boolean,
                files: List<String>?,
                callback: FinishCallback?
            ) {
                LogUtils.d(TAG, "isSuccess:$isSuccess")
                // The file list is sent as one JSON string, hence the "String" label. A null list
                // is sent as `[""]`, so the caller always gets an array.
                that.callbackMethod(
                    "onFinish",
                    eventId,
                    listOf("Boolean", "String"),
                    listOf(isSuccess, GsonUtils.toJson(files ?: listOf("")))
                )
            }

            override fun onProgress(current: Int, total: Int, progress: Float) {
                LogUtils.d(TAG, "progress:$progress")
                // Forwards each progress update as it arrives, with `current`, `total` and
                // `progress` in that order under the same `eventId`.
                that.callbackMethod(
                    "onProgress",
                    eventId,
                    listOf("Int", "Int","Float"),
                    listOf(current,total, progress)
                )
            }
        })
    }

    if (methodName == "queryUserActivityZone") {
        // Takes no arguments, and the `arguments` list is ignored.
        LibraryCore.sInstance.queryUserActivityZone(object : CallBack<List<ZoneBean>> {
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

            // Wrapped under "list" like the `getLibraryStatus` reply, so both zone and status
            // results reach the caller as a JSON object.
            override fun onSuccess(code: Int, msg: String, data: List<ZoneBean>?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String", "Any"),
                    listOf(code, msg, GsonUtils.toJson(mapOf("list" to data)))
                )
            }
        })
    }
    // No callback is registered, so the caller gets no reply for this `eventId`.
    if (methodName == "stopDownload") {
       LibraryCore.sInstance.stopDownload()
    }

    if (methodName == "openP2PConnection") {
        // The name "openP2PConnection" maps to `rtcConnectionOpen`. A missing device id is passed
        // on as an empty string.
        val deviceId = arguments?.get(0) as? String ?: ""
        LibraryCore.sInstance.rtcConnectionOpen(deviceId ,object :CallBack<String>{
            override fun onError(code: Int, msg: String?) {
                // A null error message is replaced with an empty string, so the value list never
                // holds null here, unlike the other error replies.
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg?:"")
                )
            }

            // Success sends only `code` and `msg`, with two type labels. The `data` string is
            // dropped.
            override fun onSuccess(code: Int, msg: String, data: String?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

        })
    }

    if (methodName == "closeP2PConnection") {
        // Reads the device id and handles replies the same way as `openP2PConnection`, calling
        // `rtcConnectionClose` instead.
        val deviceId = (arguments?.get(0) as? String ) ?: ""
        LibraryCore.sInstance.rtcConnectionClose(deviceId,object :CallBack<String>{
            override fun onError(code: Int, msg: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg?:"")
                )
            }

            override fun onSuccess(code: Int, msg: String, data: String?) {
                that.callbackMethod(
                    "onSuccess",
                    eventId,
                    listOf("Int", "String"),
                    listOf(code, msg)
                )
            }

        })
    }
}
