/*
 * Builds live-stream telemetry entries from a device and a player report, then sends them to the
 * server through `ApiClient` endpoints. Callers first fill an entry with `getNewLiveReportData` or
 * the interrupt variant, then pass it to the report method for the stage being recorded. Each
 * report method sends one request on the io scheduler, does not wait for it, and only logs the
 * response code or error. The object keeps no state of its own. App, account and network fields
 * are read from global singletons at the moment an entry is built.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer

import android.text.TextUtils

import com.a4x.player.IA4xLogReportListener
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetworkUtils
import com.belvovia.common.utils.PackageUtils
import com.belvovia.common.utils.PhoneHardwareUtil
import com.belvovia.common.utils.Utils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.request.ReporLiveCommonEntry
import com.ai.addx.model.request.ReporLiveInterruptEntry
import com.ai.addx.model.request.ReporLiveP2pConnectEntry
import com.ai.addx.model.request.ReportGetWebRtcTicketEntry
import com.ai.addx.model.request.ReportPushEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxnet.ApiClient

import rx.schedulers.Schedulers

/**
 * desc   :直播埋点
 */
object LiveTrackManager {
    /**
     * Fills `entry` in place when one is given, otherwise a new `ReporLiveCommonEntry`, and
     * returns that same instance, so a caller's object is changed by this call. A null `bean` or
     * `info` leaves the fields taken from it null rather than failing; the account, app, network
     * and VPN fields are still filled.
     */
    fun getNewLiveReportData(bean: DeviceBean?, live_result: Boolean, entry: ReporLiveCommonEntry?, info: IA4xLogReportListener.ReportInfo?): ReporLiveCommonEntry {
        val result = entry ?: ReporLiveCommonEntry()
        result.serialNumber = bean?.serialNumber
        result.liveId = info?.liveId
        result.connect_device_version = bean?.firmwareId
        // `TextUtils.isEmpty` treats null and "" alike, so `displayModelNo` null or "" falls back
        // to `modelNo`; for example `displayModelNo`="" and `modelNo`="X1" gives "X1", while
        // `displayModelNo`="Cam Pro" wins over any `modelNo`.
        result.connect_device_model = if (TextUtils.isEmpty(bean?.displayModelNo)) bean?.modelNo else bean?.displayModelNo
        result.connect_device = bean?.serialNumber

        // These values come from process-wide singletons at build time, so an entry built before a
        // login or country change and sent later still carries the old values.
        result.user_id = AccountManager.getInstance().userId.toString()
        result.country = SmartDeviceCore.getInstance().countryNo
        result.version_name = PackageUtils.getAppVersionName(SmartDeviceCore.getInstance().getmContext())
        // The version code is stored as text, for example 123 becomes "123", because the entry
        // field takes a string.
        result.version_code = PackageUtils.getAppVersionCode(SmartDeviceCore.getInstance().getmContext()).toString()
        // 简单网络类型：1为wifi，2为移动网络
        result.network = when (NetworkUtils.getSimpleNetworkType(SmartDeviceCore.getInstance().getmContext())) {
            // Any result other than 1 or 2 is reported as "none"; every mobile connection (2) is
            // labelled "4g" without checking the actual radio generation.
            1 -> "wifi"
            2 -> "4g"
            else -> "none"
        }
        // The phone's model is read from the system here, distinct from the camera model filled
        // above.
        result.device_name = PhoneHardwareUtil.getSystemModel()

        result.error_msg = info?.error_msg
        result.stream_protocol = bean?.deviceModel?.streamProtocol
        result.p2p_connection_type = info?.p2p_connection_type
        // The Boolean is sent as a number: true gives 1, false gives 0.
        result.live_result = if (live_result) 1 else 0
        // A null `info` or null `isClicked` both produce the string "false", so the server cannot
        // tell "not clicked" from "unknown".
        result.property_isClick = info?.isClicked?.toString() ?: "false"
        result.clickid = info?.clickId
        result.wait_time = info?.wait_time
        result.download_speeds =info?.download_speeds
        result.connectLog = info?.connectLog
        result.connect_device_state =  info?.devState
        result.cmd = info?.cmd
        result.elapse = info?.elapse
        result.videoCodec = info?.videoCodec?:null
        // Whether a VPN is active is re-checked on each build and sent as the text "true" or
        // "false".
        result.is_open_vpn = NetworkUtils.isVPNConnect(Utils.getApp()).toString()
        return result
    }

    /**
     * 直播中断埋点数据(有数据)
     * [bean] 对应的设备实体类
     * [info] liveId isClicked，clickId,
     */
    fun getNewLiveInterruptWhenLoaddingReportData(bean: DeviceBean?, info: IA4xLogReportListener.ReportInfo?): ReporLiveInterruptEntry {
        // The interrupt entry is passed in as the entry to fill, so it receives every common
        // field. `live_result` is fixed to false (sent as 0). The return value of the fill call is
        // ignored because it is this same object.
        var entry = ReporLiveInterruptEntry()
        getNewLiveReportData(bean, false, entry, info)
        return entry
    }


    /**
     * 直播中断埋点
     */
    fun reportLiveInterrupt(entry: ReporLiveInterruptEntry?) {
        // A null entry returns here before any request is made, so callers may pass an entry that
        // failed to build without checking.
        entry ?: return
        // The request runs on the io scheduler and the subscription is not kept. It cannot be
        // cancelled, and the caller gets no result. A failure reaches only the log and is never
        // retried.
        ApiClient.getInstance().reportLiveInterrupt(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    // Errors are printed and logged, never rethrown, so a failed upload cannot
                    // crash or interrupt playback.
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    // Only the server's result code is logged; the response body is otherwise
                    // unused.
                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }


    /**
     * 直播发送Offer埋点
     */
    fun reportLiveSendOffer(entry: ReporLiveP2pConnectEntry?) {
        // Same send pattern as the interrupt report, but takes a `ReporLiveP2pConnectEntry`, so a
        // plain common entry cannot be passed here.
        entry ?: return
        ApiClient.getInstance().reportLiveSendOffer(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * p2p连接成功埋点
     */
    fun reportLivep2pConnected(entry: ReporLiveP2pConnectEntry?) {
        // Uses the same P2P entry type as the offer report. The two calls differ only in the
        // endpoint they hit, so one entry object may be sent to both.
        entry ?: return
        ApiClient.getInstance().reportLivep2pConnected(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }


    /**
     * 直播websocket开始埋点
     */
    fun reportLiveWebsocketStart(entry: ReporLiveCommonEntry?) {
        // The websocket start report takes a common entry and follows the same null-guarded,
        // fire-and-forget flow as the other reports.
        entry ?: return
        ApiClient.getInstance().reportLiveWebsocketStart(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * 直播websocket连接成功埋点
     */
    fun reportLiveWebsocketConnected(entry: ReporLiveCommonEntry?) {
        // Sent to the websocket-connected endpoint. Nothing here checks that a start report was
        // sent first; ordering is up to the caller.
        entry ?: return
        ApiClient.getInstance().reportLiveWebsocketConnected(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * SDcard直播埋点上报
     */
    fun reportSdcardLiveStart(entry: ReporLiveCommonEntry?) {
        // The SD card start report uses the same entry type as the live start report, so one
        // filled entry can feed either endpoint.
        entry ?: return
        ApiClient.getInstance().reportSdcardLiveStart(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveStart  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveStart  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * 直播开始埋点
     */
    fun reportLiveStart(entry: ReporLiveCommonEntry?) {
        // Sends the live start stage. Like every report here, the request is dispatched
        // immediately and nothing is queued if the network is down.
        entry ?: return
        ApiClient.getInstance().reportLiveStart(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveStart  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveStart  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * 直播成功埋点
     */
    fun reportLiveSuccess(entry: ReporLiveCommonEntry?) {
        // Sends the success stage. `live_result` inside the entry is whatever the caller passed
        // when building it, not set by this method.
        entry ?: return
        ApiClient.getInstance().reportLiveSuccess(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveSuccess  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveSuccess  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * RTCDataChannel成功埋点
     */
    fun reportLiveDatachannelSuccess(entry: ReporLiveCommonEntry?) {
        // Sends the data-channel success stage, using the common entry and the same logging
        // callbacks as the other reports.
        entry ?: return
        ApiClient.getInstance().reportLiveDatachannelSuccess(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * RTCDataChannel开始埋点
     */
    fun reportLiveDatachannelStart(entry: ReporLiveCommonEntry?) {
        // Sends the data-channel start stage. A null entry is skipped silently, as in every
        // nullable report method here.
        entry ?: return
        ApiClient.getInstance().reportLiveDatachannelStart(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }


    /**
     * 直播SDcardLiveSuccess埋点上传
     */
    fun reportSdcardLiveSuccess(entry: ReporLiveCommonEntry?) {
        // Sends the SD card success stage with the same entry type and flow as the live success
        // report.
        entry ?: return
        ApiClient.getInstance().reportSdcardLiveSuccess(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveSuccess  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveSuccess  ,result=%d", baseResponse.result)
                    }
                })
    }


    /**
     * SdcardLivefail埋点上传
     */
    fun reportSdcardLiveFail(entry: ReporLiveCommonEntry?) {
        // Sends the SD card failure stage. The failure detail travels in the entry's `error_msg`
        // field, filled from the report info when the entry was built.
        entry ?: return
        ApiClient.getInstance().reportSdcardLiveFail(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveFail  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveFail  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * live直播失败
     */
    fun reportLiveFail(entry: ReporLiveCommonEntry?) {
        // Sends the live failure stage. The request's own outcome is only logged and never fed
        // back into the entry.
        entry ?: return
        ApiClient.getInstance().reportLiveFail(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveFail  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveFail  ,result=%d", baseResponse.result)
                    }
                })
    }

    /***
     * SdcardLive直播中断
     */
    fun reportSdcardLiveInterrupt(entry: ReporLiveInterruptEntry?) {
        // Takes the interrupt entry type, matching `reportLiveInterrupt`, so an entry from
        // `getNewLiveInterruptWhenLoaddingReportData` fits both endpoints.
        entry ?: return
        ApiClient.getInstance().reportSdcardLiveInterrupt(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveInterrupt  ,result=%d", baseResponse.result)
                    }
                })
    }

    /***
     * SdcardLive直播停止
     */
    fun reportSdcardLiveStop(entry: ReporLiveCommonEntry?) {
        // Sends the SD card stop stage with a common entry, null-guarded and fire-and-forget.
        entry ?: return
        ApiClient.getInstance().reportSdcardLiveStop(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportSdcardLiveStop  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportSdcardLiveStop  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * live直播停止
     */
    fun reportLiveStop(entry: ReporLiveCommonEntry?) {
        // Sends the live stop stage. It is the last live stage reported here, but nothing enforces
        // that it follows a start.
        entry ?: return
        ApiClient.getInstance().reportLiveStop(entry)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseResponse>() {
                    override fun doOnError(e: Throwable) {
                        e.printStackTrace()
                        LogUtils.df("TrackManager", "reportLiveStop  ,result=%s", e.message)
                    }

                    override fun doOnNext(baseResponse: BaseResponse) {
                        LogUtils.df("TrackManager", "reportLiveStop  ,result=%d", baseResponse.result)
                    }
                })
    }

    /**
     * APP端获取WebRTC票据埋点
     */
    fun reportLiveGetWebRtcTicket(msgId: String?, liveId: String?, success: Boolean) {
        // Unlike the other reports, this builds its own entry from the arguments and has no null
        // guard. A null `msgId` or `liveId` is passed on to the entry as is, and no device or
        // account fields are filled.
        val entry=ReportGetWebRtcTicketEntry(msgId)
        entry.success=success
        entry.liveId=liveId
        // Concatenating onto "" turns the Boolean into the text "true" or "false", the same form
        // `getNewLiveReportData` produces.
        entry.is_open_vpn=""+ NetworkUtils.isVPNConnect(Utils.getApp())

        ApiClient.getInstance()
            .reportLiveGetWebRtcTicket(entry)
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseSubscriber<BaseResponse>() {
                override fun doOnError(e: Throwable) {
                    e.printStackTrace()
                    // The log line prints `entry.liveId` together with the error message.
                    LogUtils.df("TrackManager", "reportLiveGetWebRtcTicket msgId=%s ,result=%s", entry.liveId, e.message)
                }

                override fun doOnNext(baseResponse: BaseResponse) {
                    LogUtils.df("TrackManager", "reportLiveGetWebRtcTicket msgId=%s ,result=%d", entry.liveId, baseResponse.result)
                }
            })
    }


    /**
     * Push的上报
     */
    fun reportReceiver(entry: ReportPushEntry) {
        // The parameter is non-null, so there is no early return. Kotlin callers cannot pass null,
        // and the entry is sent unchanged, without the device or app fields added by
        // `getNewLiveReportData`.
        ApiClient.getInstance().reportPush(entry)
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseSubscriber<BaseResponse>() {
                override fun doOnError(e: Throwable) {
                    e.printStackTrace()
                    // The push entry's `msgId` is logged with both failures and successes, so an
                    // upload can be matched to its push in the log.
                    LogUtils.df("TrackManager", "report push msgId=%s ,result=%s", entry.msgId, e.message)
                }

                override fun doOnNext(baseResponse: BaseResponse) {
                    LogUtils.df("TrackManager", "report push msgId=%s ,result=%d", entry.msgId, baseResponse.result)
                }
            })
    }
}
