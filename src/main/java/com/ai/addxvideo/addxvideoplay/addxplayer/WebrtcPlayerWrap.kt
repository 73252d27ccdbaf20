/*
 * Adapts a per-device player from A4xMediaPlayerController to the IVideoPlayer interface: commands
 * go to mPlayer, and the player's state codes, log reports, audio frames and device pushes come
 * back as calls on one ILiveStateListener. setDataSource must run first, because it creates or
 * fetches the player for the device serial number and wires the player's listeners; while mPlayer
 * is null, the methods that use it do nothing. Video goes either to a surface render kept per
 * Surface in renderMap, or to a view render built anew by startLive or startSdcard. Preset points
 * and device refreshes go through ApiClient on the io scheduler, with results delivered on the
 * main thread. A failed state triggers a device refresh, and freshLiveState maps the refreshed
 * device back to UI state codes.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer

import android.graphics.Bitmap
import android.view.Surface
import android.view.SurfaceView

import com.a4x.ai.VisionAlgorithm
import com.a4x.player.A4xCommonEntity
import com.a4x.player.A4xMediaPlayerController
import com.a4x.player.A4xRtcConnection
import com.a4x.player.A4xSurfaceRender
import com.a4x.player.A4xVideoViewRender
import com.a4x.player.IA4xLogReportListener
import com.a4x.player.IA4xMediaPlayer
import com.a4x.player.IA4xOnPlayerStateListener
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.BitmapUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.request.CommonPreLocationEntry
import com.ai.addx.model.request.PreLocationEntity
import com.ai.addx.model.request.ReporLiveP2pConnectEntry
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.response.GetSingleDeviceResponse
import com.ai.addxbase.DirManager
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.addxmonitor.BaseFileLogUpload
import com.ai.addxbase.bluetooth.LocalWebSocketClient
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.util.AppUtils
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import com.ai.addxvideo.addxvideoplay.BaseLiveHelper
import com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer.CommandDataBeans
import com.alibaba.fastjson.JSON

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WebrtcPlayerWrap : IVideoPlayer {

    var TAG = "WebrtcPlayerWrap"
    /**
     * When true, each log report from the player is also turned into LiveTrackManager events by
     * liveTracker; when false, only the listener's onReport receives it.
     */
    var liveTrackInSdk = true
    /**
     * Device the player is bound to, set by setDataSource and updated in place by
     * refreshDeviceData; its serial number keys the player in the controller and every server
     * request.
     */
    var mSource: DeviceBean? = null
    /**
     * Null until setDataSource and again after destroyLive; commands use safe calls, so any sent
     * while it is null are dropped without error.
     */
    var mPlayer: IA4xMediaPlayer? = null
    var videoPath: String? = null
    /**
     * Set by startRecord before the player answers and cleared by stopRecord, so the player's
     * stopRecord is issued at most once per started recording.
     */
    var isRecording: Boolean = false
    /**
     * Last raw state from the player's onState callback, read by isPlaying and isPreparing; it
     * starts at 0, so a fresh wrapper reports neither playing nor preparing.
     */
    var mPlayState: Int = 0
    var mRtcSessionId: String? = null
    /**
     * The single consumer of all state, report and push events; addListener and addP2pListener
     * both replace it rather than adding a second one.
     */
    var mPlayerStateListener: ILiveStateListener? = null
    var mLocalAudioDataListener: A4xCommonEntity.ILocalAudioListener? = null
    /**
     * View render built by startLive (when no surface render is used) or by startSdcard; released
     * by stopLive and stopSdcard.
     */
    private var renderView: A4xVideoViewRender? = null
    /**
     * Handle of the once-a-second AI result polling; fetchMagicPixStatus cancels any earlier one
     * first, so at most one poll runs.
     */
    private var magicPixTask: Subscription? = null
    /**
     * One render per Surface, so a surface passed to setupSurface again reuses its render instead
     * of getting a second one.
     */
    private val renderMap = LinkedHashMap<Surface, A4xSurfaceRender>()
    /**
     * Render most recently created or reused by setupSurface; startLive hands it to the player
     * when surface rendering is requested, and releaseSurface and stopSdcard clear it.
     */
    private var render: A4xSurfaceRender? = null

    /**
     * Rebuilt on each addPreLocationPoint call, so it always wraps the caller's latest callback.
     */
    var mAddPreLocationPointCallBack: A4xCommonEntity.ILiveCallback? = null
    var mDevDataPushListener: A4xCommonEntity.IDeviceDataPushListener? = null
    var mStateListener: IA4xOnPlayerStateListener? = null
    /**
     * Single temporary JPEG path: addPreLocationPoint writes the compressed screenshot here and
     * the upload reads it back, so each new point overwrites the previous image.
     */
    var SAVE_FILE = DirManager.getInstance().getRootPath() + "prepostion_temp.jpg"
    /**
     * Replaces the listener and at once pushes any blocking device state through freshLiveState,
     * so a new listener does not wait for the next player event.
     */
    override fun addListener(listener: ILiveStateListener?) {
        LogUtils.d(TAG, "=====setListener, surfaceView=----------${this}")
        mPlayerStateListener = listener
        freshLiveState()
    }

    /**
     * Unlike addListener, this only swaps the listener and does not replay the device state.
     */
    override fun addP2pListener(listener: ILiveStateListener?) {
        LogUtils.d(TAG, "=====addP2pListener,WebrtcPlayerWrap_hash:${this.hashCode()}")
        this.mPlayerStateListener = listener
    }

    /**
     * Saves the screenshot at 320x180, then asks the device to store a preset. The device's JSON
     * reply yields a coordinate, which is uploaded with the saved image; the caller gets the
     * server result code and that coordinate.
     */
    override fun addPreLocationPoint(
        pointName: String?,
        screenShot: Bitmap?,
        addCallback: A4xCommonEntity.ILiveCallback?
    ) {
        LogUtils.d(TAG, "======addPreLocationPoint")
        mAddPreLocationPointCallBack = object : A4xCommonEntity.ILiveCallback {
            override fun onError(code: Int, error: String) {
                // Code 2000 is passed through unchanged; any other device error becomes -10000000,
                // so callers only tell these two cases apart.
                if (code == 2000) {
                    addCallback?.onError(2000, "")
                } else {
                    addCallback?.onError(-10000000, "")
                }
            }

            override fun onSuccess(code: Int, message: String?) {
                LogUtils.d(TAG, "======addPreLocationPoint===onComplete===data:$message")

                if (message != null) {
                    // The coordinate parsed here is both stored on the server and handed back to
                    // the caller.
                    val saveRocker = JSON.parseObject(message, CommandDataBeans.SaveRocker::class.java)
                    LogUtils.d(TAG, "======addPreLocationPoint===saveRocker.coordinate:${saveRocker.coordinate}===callBack is null:${addCallback == null}")
                    val entity = PreLocationEntity().apply {
                        rotationPointName = pointName
                        serialNumber = mSource?.serialNumber
                        coordinate = saveRocker.coordinate
                    }

                    // Reads SAVE_FILE, which was written below before addPreset was sent; the
                    // server's result code becomes the caller's success code.
                    ApiClient.getInstance().uploadPreLocation(SAVE_FILE, entity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ baseResponse ->
                        LogUtils.d(TAG, "======addPreLocationPoint===saveRocker===suc:${baseResponse!!.result}")
                        addCallback?.onSuccess(baseResponse!!.result, saveRocker.coordinate)

                    }, { throwable: Throwable ->
                        addCallback?.onError(-10000000, throwable.toString())
                    })
                } else {
                    addCallback?.onError(-10000000, "data is not string")
                }
            }

        }
        try {
            // Without a screenshot nothing is saved and no preset command reaches the device.
            if (screenShot == null) {
                addCallback?.onError(-10000000, "shot img fail")
            } else {
                // Written before addPreset so the image exists by the time the device replies and
                // the upload reads it.
                BitmapUtils.saveAndCompressBitmap(screenShot, 320f, 180f, SAVE_FILE)
                mPlayer?.addPreset(pointName, mSource?.serialNumber, mAddPreLocationPointCallBack)
            }
        } catch (e: Exception) {
            // Any exception from saving the image or sending the command is reported as the
            // generic -10000000 error.
            addCallback?.onError(-10000000, e.toString())
        }
    }

    override fun audioEnable(enable: Boolean) {
        LogUtils.d(TAG, "=====WebrtcPlayerWrap, audioEnable")
        mPlayer?.audioEnable(enable)
    }

    override fun autoResolutionSwitchEnable(enable: Boolean) {
        LogUtils.d(TAG, "autoResolutionSwitchEnable---->$enable")
        mPlayer?.autoResolutionSwitchEnable(enable)
    }

    /**
     * Maps 0 to 3 onto the SDK voice effects; any other value, for example 7, falls back to
     * NO_CHANGE_VOICE.
     */
    override fun changeVoice(type: Int) {
        LogUtils.d(TAG, "brokeVoice--type:$type")
        when (type) {
            0 -> {
                mPlayer?.changeVoice(A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE)
            }

            1 -> {
                mPlayer?.changeVoice(A4xCommonEntity.VoiceEffects.LOW_PITCHED_VOICE)
            }

            2 -> {
                mPlayer?.changeVoice(A4xCommonEntity.VoiceEffects.MONSTROUS_VOICE)
            }

            3 -> {
                mPlayer?.changeVoice(A4xCommonEntity.VoiceEffects.CUTE_VOICE)
            }

            else -> {
                mPlayer?.changeVoice(A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE)
            }
        }
    }

    override fun createRtcConnection(customParam: A4xCommonEntity.CustomParam, callback: A4xRtcConnection.RtcConnectionStateObserver?) {
        LogUtils.d(TAG, "=====preCreateConnection")
        mPlayer?.createRtcConnection(customParam, callback)
    }

    /**
     * Deletes the point on the server only; the player is not involved, and failures are reported
     * as -10000000.
     */
    override fun deletePreLocationPoint(pointId: Int, deleteCallback: A4xCommonEntity.ILiveCallback?) {
        LogUtils.d(TAG, "======deletePreLocationPoint")
        val entry = CommonPreLocationEntry().apply {
            serialNumber = mSource?.serialNumber
            this.pointId = pointId
        }
        ApiClient.getInstance().deletePreLocation(entry).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ baseResponse ->

            deleteCallback?.onSuccess(baseResponse!!.result, baseResponse!!.msg)
        }, { throwable: Throwable ->
            deleteCallback?.onError(-10000000, throwable.toString())
        })
    }

    /**
     * Destroys the controller's player for this serial number and drops the reference, so the next
     * setDataSource obtains a new player.
     */
    override fun destroyLive() {
        LogUtils.d(TAG, "=====release")
        A4xMediaPlayerController.instance().destroyPlayer(mSource?.serialNumber)
        mPlayer = null
    }

    fun initAPMode(apAddr: String, userId: String) {
        mPlayer?.initAPMode(apAddr, userId)
    }

    /**
     * Polls getAiResultAction once per second on the main thread and reports only changes.
     * lastAiResult starts at -1, so a first result of 0 is reported, repeated 0s are not, and a
     * first result of -1 is never sent. Ticks that arrive while the main thread is busy are
     * dropped rather than queued.
     */
    fun fetchMagicPixStatus(getAiResultAction: () -> Int) {
        stopFetchMagicPixStatus()
        var lastAiResult = -1
        magicPixTask = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Long>() {
                override fun doOnError(e: Throwable?) {
                    LogUtils.e(TAG, "fetchMagicPixStatus error", e)
                }

                override fun doOnNext(aLong: Long?) {
                    val aiResult = getAiResultAction()
                    if (aiResult != lastAiResult) {
                        lastAiResult = aiResult
                        mPlayerStateListener?.onMagicPixProcessState(aiResult, mSource?.serialNumber)
                    }
                }
            })
    }

    /**
     * Only raw state 2 counts as playing; the result is never null.
     */
    override fun isPlaying(): Boolean? {
        LogUtils.d(TAG, "=====isPlaying")
        if (mPlayState == 2) {
            return true
        }
        return false
    }

    /**
     * Raw states 0, 5 and 6 mean not preparing; anything else, such as 1 or 3, counts as
     * preparing.
     */
    override fun isPreparing(): Boolean? {
        LogUtils.d(TAG, "=====isPreparing")
        if (mPlayState == 0 ||
            mPlayState == 5 ||
            mPlayState == 6
        ) {
            return false
        }
        return true
    }

    /**
     * The vision library is initialised only when turning AI on. A surface render, if present,
     * takes precedence over the view render, and polling starts only when the active render
     * reports AI as on after the toggle.
     */
    override fun magicPixEnable(open: Boolean) {
        LogUtils.d(TAG, "magicPixEnable---->$open render $render}")
        if (open) {
            VisionAlgorithm.init(MyApp.getInstance().assets)
        }
        //渲染方式
        if (render != null) {
            render!!.enableAI(open)
            if (render?.aiState == true) {
                fetchMagicPixStatus { render?.aiResult ?: -1 }
            }
        } else {
            renderView?.setAIEnable(open)

            if (renderView?.getAIEnable() == true) {
                fetchMagicPixStatus { renderView?.getAIResult() ?: -1 }
            }
        }

    }

    override fun onMicFrame(data: ByteArray?) {

    }

    /**
     * Refreshes without the timeout state, so a failed refresh shows nothing.
     */
    override fun refreshDataSource() {
        refreshDeviceData(false)
    }

    /**
     * Releases the render bound to this surface; the current render is cleared only if it was that
     * one, so another surface's render stays in use.
     */
    override fun releaseSurface(surface: Surface?) {
        val removed = renderMap.remove(surface)
        LogUtils.i(TAG, "releaseSurface $surface removed $removed  renderMap size ${renderMap.size} $this")
        removed?.release()
        if (removed == render) {
            render = null
        }
    }

    /**
     * Player callbacks are re-posted to the main handler before reaching the caller, and
     * screenShotCallBack must be non-null when they fire. The stream and view names match those
     * used by startLive and startRecord.
     */
    override fun screenShot(
        streamIndex: Double, screenShotCallBack: A4xCommonEntity.ScreenSpotCallBack?
    ) {
        LogUtils.d(TAG, "=====screenShot")
        mPlayer?.screenshot(streamIndex, object : A4xCommonEntity.ScreenSpotCallBack {
            override fun onError(status: Int, reason: String?) {
                val handler = AppUtils.handler
                handler.post { screenShotCallBack!!.onError(status, reason) }
            }

            override fun onSuccess(time: Int, bitmap: Bitmap?) {
                LogUtils.d(TAG, "=====screenshot complete--->bitmap=$bitmap")
                val handler = AppUtils.handler
                handler.post { screenShotCallBack!!.onSuccess(time, bitmap) }
            }

        }, "Stream-1", "mainView")
    }

    fun setAPToken(token: String?) {
        mPlayer?.setAPToken(token)
    }

    override fun setAlarm(setAlarmCallBack: A4xCommonEntity.ILiveCallback?) {
        LogUtils.d(TAG, "======triggerAlarm")
        mPlayer?.triggerAlarm(mSource?.serialNumber,setAlarmCallBack)
    }

    override fun setDataSource(source: DeviceBean?) {
        // source must be non-null: it is dereferenced with !! here.
        LogUtils.d(TAG, "====setDataSource, devId=${source!!.serialNumber}")
        // An existing player is kept; a new one is obtained from the controller only after
        // destroyLive has cleared mPlayer.
        if(mPlayer == null){
            mPlayer = A4xMediaPlayerController.instance().createOrGetPlayer(source.serialNumber)
        }
        mSource = source
        // The state listener is created once and reused on later calls, including for a player
        // recreated after destroyLive.
        if (mStateListener == null) {
            mStateListener = object : IA4xOnPlayerStateListener {
                override fun onDebug(detail: MutableMap<String, String>) {
                    mPlayerStateListener?.onDebug(detail)
                }

                override fun onState(
                    realDeviceId: String?, modelId: String?, sn: String?, playerState: Int, errMsg: A4xCommonEntity.ErrorMessage?
                ) {
                    LogUtils.d(TAG, "======PlayerStateListener, onState=$playerState--WebrtcPlayerWrap_hash:${this@WebrtcPlayerWrap.hashCode()}--listen is null:${mPlayerStateListener == null}" + "----err$errMsg")
                    // Every raw state passes through handlePlayerState, which also records it in
                    // mPlayState.
                    handlePlayerState(playerState, errMsg)
                }

                override fun onRtcSessionIdChange(sn: String, sessionId: String?, callType: Int) {
                    LogUtils.d(TAG, "onRtcSessionIdChange sn:${sn}, sessionId:${sessionId}")
                    mRtcSessionId = sessionId
                }

                override fun onStreamStats(downloadSpeed: Int) {
                    mPlayerStateListener?.onDownloadSpeedUpdate(downloadSpeed.toLong())
                }

                override fun onRtcSessionStateChange(sn: String, rtcSessionId: Int) {
                    LogUtils.d(TAG, "onRtcSessionStateChange sn:${sn}, rtcState:${rtcSessionId}")
                }

            }
        }
        mPlayer?.setPlayerStateListener(mStateListener)
        //事件打点上报
        val logReportListener = IA4xLogReportListener { topic, info ->
            mPlayerStateListener?.onReport(topic, info)
            if (liveTrackInSdk) {
                liveTracker(topic!!, info!!)
            }
            LogUtils.d(
                TAG, "=====onReport, topic=${topic}\n                     serialNumber=${info.serialNumber}\n" + "                     traceId=${info.sessionId}\n" + "                     userId=${info.userId}\n" + "                     clickId=${info.clickId}\n" + "                     cmd=${info.cmd}\n" + "                     connectLog=\n                    ${info.connectLog}\n" + "                     error_msg=${info.error_msg}\n" + "                     wait_time=${info.wait_time}\n" + "                     p2p_connection_type=${info.p2p_connection_type}\n" + "                     stream_protocol=${info.stream_protocol}\n" + "                     download_speeds=${info.download_speeds}"
            )
        }

        mPlayer?.setLogReportListener(logReportListener)

        // Local microphone frames from the player are forwarded to the listener unchanged.
        mLocalAudioDataListener = A4xCommonEntity.ILocalAudioListener {
            mPlayerStateListener?.onMicFrame(it)
        }
        mPlayer?.setLocalAudioListener(mLocalAudioDataListener)
        // Only replaySeek and replayDevReport are forwarded, as push types 2 and 3; other topics
        // are ignored. Type 1 comes from raw state 7 in handlePlayerState.
        mDevDataPushListener = A4xCommonEntity.IDeviceDataPushListener { topic, instancetype ->

            LogUtils.d(TAG, "======onDevicePush, instancetype=$instancetype---WebrtcPlayerWrap_hash:${this@WebrtcPlayerWrap.hashCode()}----listen is null:${mPlayerStateListener == null}")
            if (topic == "replaySeek") {
                mPlayerStateListener?.onDeviceMsgPush(2, instancetype)
            } else if (topic == "replayDevReport") {
                mPlayerStateListener?.onDeviceMsgPush(3, instancetype)
            }
        }
        mPlayer?.setDevDataPushListener(mDevDataPushListener)

    }

    /**
     * Requires mSource to be set, because of the !!. The resolutions parsed from the device become
     * the supported list sent to the player.
     */
    fun setDeviceModel() {
        val map = HashMap<Int, String?>()

        BaseLiveHelper.parseLiveResolution(map, mSource!!)
        val model = A4xCommonEntity.DeviceModel()
        model.sn = mSource?.serialNumber
        model.supportResolution = map.values.toTypedArray()
        mPlayer?.setDeviceModel(model)
    }

    override fun setKeepAlive() {
        mPlayer?.setKeepalive()
    }

    /**
     * Called just before startLive and startPlayback, so each session logs to the live log file at
     * level 0.
     */
    fun setLogLevel() {
        mPlayer?.setLogLevel(0, BaseFileLogUpload.getLiveLogFilePath())
    }

    override fun setPreLocationPoint(pointId: String?, SetCallback: A4xCommonEntity.ILiveCallback?) {
        LogUtils.d(TAG, "======setPreLocationPoint")
        mPlayer?.setPreset(pointId, SetCallback)
    }


    /**
     * Both coordinates must be non-null, since each is unwrapped with !!.
     */
    override fun setPtz(x: Float?, y: Float?, ptzCallback: A4xCommonEntity.ILiveCallback?) {
        LogUtils.d(TAG, "======setPtz---->x=$x-->y=$y")
        mPlayer?.PTZControl(x!!.toFloat(), y!!.toFloat(), ptzCallback)
    }

    override fun setRenderView(surface: SurfaceView?) {
        LogUtils.d(TAG, "=====setRenderView, surfaceView=$surface, player=${this.mPlayer}")
        // The view must be a non-null A4xVideoViewRender, otherwise the cast throws.
        mPlayer?.setRenderView(surface as A4xVideoViewRender)
    }

    override fun setResolution(ratio: String?, ratioCallback: A4xCommonEntity.ILiveCallback) {
        LogUtils.d(TAG, "=====setResolution, ratio=$ratio")
        mPlayer?.setResolution(mSource?.serialNumber, ratio, null, ratioCallback)
    }

    override fun setVolume(volume: Float) {
        LogUtils.d(TAG, "=====setVolume")
        mPlayer?.setVolume(volume.toDouble())
    }

    override fun setWhiteLight(isOpen: Boolean?, sendLightCallback: A4xCommonEntity.ILiveCallback?) {
        LogUtils.d(TAG, "======sendWightLight")
        mPlayer?.setWhiteLight(isOpen, sendLightCallback)
    }

    /**
     * Null surfaces are ignored. A new surface gets a render that is initialised, set up and
     * stored; a known surface reuses its stored render and makes it current.
     */
    override fun setupSurface(surface: Surface?) {
        if (surface != null) {
            val existingRender = renderMap[surface]
            LogUtils.i(TAG, "setupSurface $surface existingRender $existingRender $this")
            if (existingRender == null) {
                // Inside also, render still names the class field, because the local val is not in
                // scope within its own initializer; the new render becomes current at once.
                val render = A4xSurfaceRender().also {
                    render = it
                }
                render.init(object : A4xVideoViewRender.IVideoRenderEvent {
                    /** 视频首帧渲染事件  */
                    override fun onFirstFrameRendered() {
                        LogUtils.d(TAG, "=====first frame rendered")
                    }

                    /**
                     * 视频宽高变化事件
                     * @param width  视频宽
                     * @param height 视频高
                     * @param angle 旋转角度
                     */
                    override fun onFrameResolutionChanged(width: Int, height: Int, angle: Int) {
                        LogUtils.d(TAG, "=====onFrameResolutionChanged, width=$width, height=$height, rotation=$angle")
                    }

                })
                // Setup happens before the map entry is stored, so renderMap only ever holds
                // renders already bound to their surface.
                render.setup(surface)
                renderMap[surface] = render
            } else {
                this.render = existingRender
            }
            LogUtils.i(TAG, "setupSurface done render: ${render} renderMap size ${renderMap.size}")
        }
    }

    override fun speakEnable(enable: Boolean) {
        LogUtils.d(TAG, "======setMicEnable, enable=$enable")
        mPlayer?.speakEnable(enable)
    }

    /**
     * Uses the current surface render when the parameter asks for it and one exists; otherwise it
     * builds a new view render, hands it to the listener to place, and then to the player. Logging
     * is configured before the stream starts.
     */
    override fun startLive(customParam: A4xCommonEntity.CustomParam) {
        LogUtils.d(TAG, "=====startLive==resolution:${customParam.resolution} useSurfaceRender ${customParam.useSurfaceRender}")
        // Copies the mutable field into a local so the null check and setRender see the same
        // render.
        val render = render
        if (customParam.useSurfaceRender && render != null) {
            mPlayer?.setRender("Stream-1", "mainView", render)
            LogUtils.d(TAG, "=====startLive==render:$render mPlayer=$mPlayer $this")
        } else {
            renderView = A4xVideoViewRender(SmartDeviceCore.getInstance().getmContext()).also {
                it.init(object : A4xVideoViewRender.IVideoRenderEvent {
                    /** 视频首帧渲染事件  */
                    override fun onFirstFrameRendered() {
                        LogUtils.d(TAG, "=====first frame rendered")
                    }

                    /**
                     * 视频宽高变化事件
                     * @param width  视频宽
                     * @param height 视频高
                     * @param angle 旋转角度
                     */
                    override fun onFrameResolutionChanged(width: Int, height: Int, angle: Int) {
                        LogUtils.d(TAG, "=====onFrameResolutionChanged, width=$width, height=$height, rotation=$angle")
                    }

                })
                // The listener gets the view before the player does, so it can add it to the
                // layout.
                mPlayerStateListener?.onRenderView(it)
                mPlayer?.setRenderView(it)
            }
            LogUtils.d(TAG, "=====startLive==renderView:$renderView mPlayer=$mPlayer $this")
        }
        setLogLevel()
        mPlayer?.startLive(customParam.resolution, customParam, null)
    }

    /**
     * An empty path is replaced by BaseLiveHelper.getRecordPath(). Record states sent to the
     * listener: 0 on success and 1 on failure, while stopRecord later sends 2 or 3. isRecording is
     * set before the player answers, so stopRecord still sends a stop after a failed start.
     */
    override fun startRecord(recordPath: String) {
        LogUtils.d(TAG, "======startRecording, path=$recordPath")
        videoPath = recordPath
        isRecording = true
        if (recordPath.length == 0) {
            videoPath = BaseLiveHelper.getRecordPath()
        }
        mPlayer?.startRecord(videoPath, "Stream-1", "mainView", 1.0, true, object : A4xCommonEntity.ILiveCallback {
            override fun onError(errorCode: Int, errMessage: String?) {
                mPlayerStateListener?.onRecordState(1, videoPath)
            }

            override fun onSuccess(code: Int, result: String?) {
                mPlayerStateListener?.onRecordState(0, videoPath)
            }

        })
    }

    /**
     * SD card playback always builds a new view render, even when a surface render exists, and
     * then plays back from startTime.
     */
    override fun startSdcard(startTime: Long) {
        LogUtils.d(TAG, "=====startSdcard")
        renderView = A4xVideoViewRender(SmartDeviceCore.getInstance().getmContext()).also {
            it.init(object : A4xVideoViewRender.IVideoRenderEvent {
                /** 视频首帧渲染事件  */
                override fun onFirstFrameRendered() {
                    LogUtils.d(TAG, "=====first frame rendered")
                }

                /**
                 * 视频宽高变化事件
                 * @param width  视频宽
                 * @param height 视频高
                 * @param angle 旋转角度
                 */
                override fun onFrameResolutionChanged(width: Int, height: Int, angle: Int) {
                    LogUtils.d(TAG, "=====onFrameResolutionChanged, width=$width, height=$height, rotation=$angle")
                }

            })
            mPlayerStateListener?.onRenderView(it)
            mPlayer?.setRenderView(it)
        }
        LogUtils.d(TAG, "=====startLive==renderView:$renderView mPlayer=$mPlayer")
        setLogLevel()
        mPlayer?.startPlayback(startTime)
    }

    /**
     * Stores the raw state, then maps it: 1 to 0, 2 to 10, 3 to 11, 4 to failure handling, and 7
     * to device push 1. Other states, such as 0, 5 and 6, only update mPlayState.
     */
    private fun handlePlayerState(playerState: Int, errMsg: A4xCommonEntity.ErrorMessage?) {
        mPlayState = playerState
        when (playerState) {
            1 -> {
                mPlayerStateListener?.onPlayerState(0, null)
            }

            2 -> {
                mPlayerStateListener?.onPlayerState(10, null)
            }

            3 -> {
                mPlayerStateListener?.onPlayerState(11, null)
            }

            4 -> {
                handleFailedState(errMsg)
            }

            7 -> {
                mPlayerStateListener?.onDeviceMsgPush(1, null)
            }
        }
    }

    /**
     * Known errors map to UI states 13, 14, 6 and 2. Offline also refreshes the device quietly,
     * and an unknown error refreshes with the timeout flag, so a failed refresh ends in state 12.
     * Every failure also ends any running recording.
     */
    private fun handleFailedState(errMsg: A4xCommonEntity.ErrorMessage?) {
        when (errMsg) {
            A4xCommonEntity.ErrorMessage.ERR_MAX_LIMIT_CONNECTION -> {
                mPlayerStateListener?.onPlayerState(13, null)
            }

            A4xCommonEntity.ErrorMessage.ERR_PLAY_NOTRECV_FIRSTFRAME -> {
                mPlayerStateListener?.onPlayerState(14, null)
            }

            A4xCommonEntity.ErrorMessage.ERR_IN_DORMANCYPLAN -> {
                mPlayerStateListener?.onPlayerState(6, null)
            }

            A4xCommonEntity.ErrorMessage.ERR_DEVICE_OFFLINE -> {
                mPlayerStateListener?.onPlayerState(2, null)
                refreshDeviceData(false)
            }

            else -> {
                refreshDeviceData(true)
            }
        }
        stopRecord()
    }

    /**
     * Always returns null; no statistics are gathered here.
     */
    override fun getPlayerStatInfo(): PlayerStatsInfo? {
        LogUtils.d(TAG, "======getPlayerStatInfo")
        return null
    }

    /**
     * Loads the preset list from the server; a network error is reported as -10000000 with the
     * exception text.
     */
    override fun getPreLocationPoints(getPreLocationPointCallback: A4xCommonEntity.IPerLocationPointCallback?) {
        LogUtils.d(TAG, "======getPreLocationPoints")
        val entry = SerialNoEntry(mSource?.serialNumber)
        ApiClient.getInstance().loadPreLoacation(entry).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
            if (getPreLocationPointCallback != null) {
                getPreLocationPointCallback.onSuccess(response!!.result, response!!.data?.list)
            }
        }, { e: Throwable? ->
            getPreLocationPointCallback?.onError(-10000000, e.toString())
        })
    }

    /**
     * Turns SDK report topics into LiveTrackManager events; unknown topics are ignored. For
     * livep2pConnected and liveSendOffer, getNewLiveReportData fills the passed entry, and its
     * return value is not used.
     */
    private fun liveTracker(topic: String, info: IA4xLogReportListener.ReportInfo?) {
        when (topic) {
            "dataChannelSuccess" -> {
                val newLiveReportData = LiveTrackManager.getNewLiveReportData(mSource, true, null, info)
                newLiveReportData?.cmd = info?.cmd
                LiveTrackManager.reportLiveDatachannelSuccess(newLiveReportData)
            }

            "getWebRtcTicket" -> {
                LiveTrackManager.reportLiveGetWebRtcTicket(mSource?.serialNumber, info?.liveId, true)
            }

            "livep2pConnected" -> {
                val entry = ReporLiveP2pConnectEntry()
                entry.sessionid = info?.sessionId
                LiveTrackManager.getNewLiveReportData(mSource, false, entry, info)
                LiveTrackManager.reportLivep2pConnected(entry)
            }

            "dataChannelSend" -> {
                val newLiveReportData = LiveTrackManager.getNewLiveReportData(mSource, true, null, info)
                newLiveReportData?.cmd = info?.cmd
                LiveTrackManager.reportLiveDatachannelStart(newLiveReportData)
            }

            "liveStart" -> {
                LiveTrackManager.reportLiveStart(LiveTrackManager.getNewLiveReportData(mSource, false, null, info))
            }

            "liveSendOffer" -> {
                val entry = ReporLiveP2pConnectEntry()
                entry.sessionid = info?.sessionId
                LiveTrackManager.getNewLiveReportData(mSource, false, entry, info)
                LiveTrackManager.reportLiveSendOffer(entry)
            }

            "liveSuccess" -> {
                LiveTrackManager.reportLiveSuccess(LiveTrackManager.getNewLiveReportData(mSource, true, null, info))
            }

            "liveWebsocketConnected" -> {
                LiveTrackManager.reportLiveWebsocketConnected(LiveTrackManager.getNewLiveReportData(mSource, false, null, info))
            }

            "liveFail" -> {
                LiveTrackManager.reportLiveFail(LiveTrackManager.getNewLiveReportData(mSource, false, null, info))
            }

            "liveStop" -> {
                LiveTrackManager.reportLiveStop(LiveTrackManager.getNewLiveReportData(mSource, false, null, info))
            }

            "liveInterrupt" -> {
                LiveTrackManager.reportLiveInterrupt(LiveTrackManager.getNewLiveInterruptWhenLoaddingReportData(mSource, info))
            }

            "liveWebsocketStart" -> {
                LiveTrackManager.reportLiveWebsocketStart(LiveTrackManager.getNewLiveReportData(mSource, false, null, info))
            }
        }
    }

    override fun getRtcSessionId(): String? {
        return mRtcSessionId
    }

    override fun getSDVideoList(startTime: Long, endTime: Long, recordCallback: A4xCommonEntity.IVideoRecordCallback?) {
        LogUtils.d(TAG, "=====getSdVideoList,starttime=$startTime,endtime=$endTime")
        // Both bounds are divided by 1000 before reaching the player; for example, 90000 becomes
        // 90.
        mPlayer?.getRecordFileList(startTime / 1000, endTime / 1000, recordCallback)

    }

    override fun getSdHasVideoDays(whtichDay: Long, lastDay: Long, dayCallback: A4xCommonEntity.IHaveRecordDayCallback?) {
        LogUtils.d(TAG, "=====getSdHasVideoDays, starttime=$whtichDay,endTime=$lastDay")
        // The same /1000 scaling as getSDVideoList applies to the day range.
        mPlayer?.dayHasRecord(whtichDay / 1000, lastDay / 1000, dayCallback)
    }

    /**
     * Polling and recording are stopped before the stream, and only the view render is released;
     * surface renders stay in renderMap for reuse.
     */
    override fun stopLive() {
        LogUtils.d(TAG, "=====stopLive")
        stopFetchMagicPixStatus()
        stopRecord()
        mPlayer?.stopLive(20, null)
        renderView?.release()
        LogUtils.d(TAG, "=====stopLive  end")
    }

    /**
     * Safe to call when nothing is polling; the handle is nulled so a later fetch starts fresh.
     */
    fun stopFetchMagicPixStatus() {
        magicPixTask?.unsubscribe()
        magicPixTask = null
    }

    /**
     * Does nothing unless a recording was started; the flag is cleared before the player call, so
     * a second call sends nothing.
     */
    override fun stopRecord() {
        if (isRecording) {
            LogUtils.d(TAG, "======stopRecording")
            isRecording = false
            mPlayer?.stopRecord(object : A4xCommonEntity.ILiveCallback {
                override fun onError(errorCode: Int, errMessage: String?) {
                    mPlayerStateListener?.onRecordState(3, videoPath)
                }

                override fun onSuccess(code: Int, result: String?) {
                    mPlayerStateListener?.onRecordState(2, videoPath)
                }

            })
        }
    }

    /**
     * Unlike stopLive, this also releases the current surface render and removes it from
     * renderMap, so a later setupSurface on that surface creates a new render.
     */
    override fun stopSdcard() {
        stopFetchMagicPixStatus()
        stopRecord()
        mPlayer?.stopPlayback(20)
        renderView?.release()
        render?.release()
        // Removing from values deletes the entry whose value is this render, whatever its surface
        // key.
        render?.let { renderMap.values.remove(it) }
        render = null
    }

    override fun switchHandsetAndSpeaker(speaker: Boolean?) {
        mPlayer?.switchHandsetAndSpeaker(speaker)
    }

    override fun toString(): String {
        return "WebrtcPlayerWrap#${hashCode()}"
    }

    /**
     * Sends the first blocking condition found, in a fixed priority order, and returns; for
     * example, a device both offline and asleep reports 2, because offline is checked first. In AP
     * mode only the local login is checked. State 12 is sent only when nothing else matched and
     * the caller asked for it.
     */
    fun freshLiveState(showTimeoutOnError: Boolean = false) {
        val player = mSource ?: return
        if (player.mApType == true) {
            if (!LocalWebSocketClient.INSTANCE.isLogined(player.userSn)) {
                LogUtils.d(TAG, "freshLiveState-----ap not isLogined:${player.userSn}")
                mPlayerStateListener?.onPlayerState(15, null)
                return
            }
        } else {
            if (player.isShutDownLowPower()) {
                mPlayerStateListener?.onPlayerState(3, null)
                return
            }
            if (player.isShutDownSolarLowPower()) {
                mPlayerStateListener?.onPlayerState(5, null)
                return
            }
            if (player.isShutDownPressKey()) {
                mPlayerStateListener?.onPlayerState(4, null)
                return
            }
            if (player.isDeviceOffline) {
                mPlayerStateListener?.onPlayerState(2, null)
                return
            }
            if (player.isDeviceSleep) {
                mPlayerStateListener?.onPlayerState(6, null)
                return
            }
            if (player.isFirmwareUpdateing()) {
                mPlayerStateListener?.onPlayerState(7, null)
                return
            }
            // State 9 requires a needed or suggested update that is neither ignored in the device
            // status nor by the user; otherwise checking moves on to the forced-update check.
            if (player.needOta() || player.suggestOta() == true) {
                if (player.otaIgnoredStatus() == false) {
                    if (mSource?.userIgnoreOta() == false) {
                        LogUtils.d(TAG, "freshLiveState----needOta------")
                        mPlayerStateListener?.onPlayerState(9, null)
                        return
                    }
                }
            }
            if (player.needForceOta()) {
                LogUtils.d(TAG, "freshLiveState------needForceOta")
                mPlayerStateListener?.onPlayerState(8, null)
                return
            }

            // The SIM plan prompt, state 17, is shown only while the device is online.
            if (player.needBuySim4gPlan()) {
                if (player.isDeviceOnLine) {
                    LogUtils.d(TAG, "freshLiveState------needBuySim4gPlan")
                    mPlayerStateListener?.onPlayerState(17, null)
                    return
                }
            }
            if (player.isInDarkStatus()) {
                mPlayerStateListener?.onPlayerState(18, null)
                return
            } else if (showTimeoutOnError) {
                mPlayerStateListener?.onPlayerState(12, null)
            }
        }
    }

    /**
     * Returns early when there is no serial number. Server results -2002, -2132 and -102 map to
     * state 16; any other negative result, or a network error, maps to 12 only when
     * showTimeoutOnError is set. On success the device data is replaced and freshLiveState
     * recomputes the UI state.
     */
    private fun refreshDeviceData(showTimeoutOnError: Boolean = true) {
        if (mSource?.serialNumber == null) {
            LogUtils.w(TAG, "refreshDeviceData: mSource or serialNumber is null")
            return
        }
        LogUtils.d(TAG, "refreshDeviceData: ${mSource?.serialNumber}, showTimeoutOnError=${showTimeoutOnError}")
        val entity = SerialNoEntry(mSource?.serialNumber)
        ApiClient.getInstance().getSingleDevice(entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpSubscriber<GetSingleDeviceResponse>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                LogUtils.e(TAG, "refreshDeviceData error: ${e?.message}")
                if (showTimeoutOnError) {
                    mPlayerStateListener?.onPlayerState(12, null)
                }
            }

            override fun doOnNext(response: GetSingleDeviceResponse) {
                    if (response.result == -2002 || response.result == -2132 || response.result == -102) {
                        mPlayerStateListener?.onPlayerState(16, null)
                    } else {
                        if (response.result < 0) {
                            if (showTimeoutOnError) {
                                mPlayerStateListener?.onPlayerState(12, null)
                            }
                            LogUtils.w(TAG, "refreshDeviceData failed: ${response.result}")
                        } else {
                            // copy overwrites the model with the server data, so the previously
                            // known streamProtocol is saved here and written back afterwards.
                            val streamProtocol = mSource?.deviceModel?.streamProtocol
                            mSource?.copy(response.data)
                            mSource?.deviceModel?.streamProtocol = streamProtocol
                            LogUtils.d(TAG, "refreshDeviceData success, refresh state")
                            freshLiveState(showTimeoutOnError)
                        }
                    }
            }
        })
    }

}
