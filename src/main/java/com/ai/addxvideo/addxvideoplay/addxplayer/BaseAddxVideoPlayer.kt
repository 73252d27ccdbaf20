/*
 * Base live-video player that runs the shared lifecycle for live and SD-card playback, with
 * subclasses overriding the hooks. `startInternal` starts a 40-second start timeout, a 5-second
 * keep-alive loop and the PREPARING state, then notifies the weakly held listener. `stopLive`,
 * `callBackOnErrorToViewIfActive` and `destroyLive` undo these steps in turn. Device commands are
 * tracked by `recordRequest` in both a map and a `DelayQueue`. A worker thread started by `init`
 * takes expired entries and fires their callbacks, so `init` must run before commands are
 * recorded.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.a4x.player.A4xCommonEntity
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.request.KeepAliveEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.trace.other.LiveEventManager
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import com.ai.addxvideo.addxvideoplay.AddxAudioSet
import com.blankj.rxbus.RxBus
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.DelayQueue
import java.util.concurrent.Delayed
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Abstract so subclasses supply the transport; they are expected to call `init` once and to extend
 * `startInternal`, `stopLive` and `audioEnable` rather than replace them.
 */
abstract class BaseAddxVideoPlayer : IVideoPlayer {


    /**
     * Held weakly, so the caller must keep its own strong reference or notifications silently stop
     * once the listener is collected.
     */
    @Volatile
    @JvmField
    var mAddxPlayerStateListener: WeakReference<ILiveStateListener>? = null


    open var TAG: String = "BaseAddxVideoPlayer"

    var mVideoduration: Long = 0
    @JvmField
    var mDeviceSnSource: DeviceBean? = null
    var mDelayThread: Thread? = null
    val mContext: Context by lazy {
        SmartDeviceCore.getInstance().getmContext()
    }

    /**
     * Progress actually reached: PREPARING after `startInternal`, STOP after `stopLive`, ERROR
     * after a reported error.
     */
    @Volatile
    @JvmField
    var playingState: PlayingState = PlayingState.STOP

    /**
     * State the caller asked for, set to PLAYING on start and STOP on stop; errors are only
     * forwarded to the listener while this is PLAYING.
     */
    @Volatile
    @JvmField
    var hopePlayState: PlayingState = PlayingState.STOP

    /**
     * Set by each start or SD-card query method, so it reflects the most recent request, not
     * necessarily what is on screen.
     */
    @Volatile
    @JvmField
    var mPlayType: PlayType = PlayType.NORMAL_PLAY


    var mPlayTime: Long = 0

    /**
     * Holds at most the one interval subscription from `keepAliveIfNeed`; `beginHeartJump` checks
     * it to avoid starting a second loop.
     */
    @JvmField
    val keepAliveSubscriptions = CompositeSubscription()

    /**
     * Collects every keep-alive HTTP call; cleared by `stopLive` and `destroyLive`, which cancels
     * any request still in flight.
     */
    @JvmField
    val allHttpSubscriptions = CompositeSubscription()


    /**
     * Inverse of audio enabled; starts true and is replaced by the stored per-device value in
     * `setDataSource`.
     */
    @JvmField
    var speakerMute: Boolean = true

    //所有需要设备回调的指令
    //请求的指令
    var channelMessageMap: ConcurrentHashMap<String, DelayedItem>? = ConcurrentHashMap()

    //请求指令延时队列
    var channelMessageDelayQueue: DelayQueue<Delayed> = DelayQueue()

    /**
     * Loop flag for the delay thread; set false only in `destroyLive`, together with an interrupt
     * that unblocks `take`.
     */
    var mOptMessageThreadEnable = true

    //超时延时 20秒
    val COMMAND_TIMEOUT_SPAN = 20L

    @JvmField
    var mRetryCount = 1
    var mRetryCountInB = 1
    @JvmField
    var mTimeoutFuture: ScheduledFuture<*>? = null
    var mScheduledThreadPoolExecutor: ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(3)

    @JvmField
    var mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Marks an entry as a timed-out command when it expires; entries with any other type are
     * treated as completed instead.
     */
    @JvmField
    var DATA_CHANNEL_DELAY_TASH = 1

    var playerStatsInfo: PlayerStatsInfo? = PlayerStatsInfo()


    open fun init() {
        // The worker blocks on the delay queue and handles each entry only after its deadline
        // passes, so a command that is answered must be removed first via
        // `removeDelayItemByRequestId`.
        mDelayThread = Thread {
            // run() is declared here and invoked at the end of the thread body
            fun run() {
                try {
                    while (mOptMessageThreadEnable) {
                        // `take` blocks until the earliest deadline is due; interrupting the
                        // thread makes it throw and ends the loop.
                        var item = channelMessageDelayQueue.take()
                        if (item is DelayedItem) {
                            if (item.delayType == DATA_CHANNEL_DELAY_TASH) {
                                LogUtils.w(TAG, "action:--timeout---error--" + item.action)
                                //数据通道错误
                                channelMessageMap?.remove(item.requestId)
                                // The callback is weak, so if the caller has dropped it the
                                // timeout passes silently.
                                item.callback?.get()?.error(PlayerCallBack.ERROR_TIMEOUT)
                            } else {
                                LogUtils.w(TAG, "action:--completed--" + item.action)
                                item.callback?.get()?.completed(null)
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    LogUtils.w(TAG + "---mDelayThread--exit")
                }
            }
            run()
        }
        mDelayThread!!.start()
    }


    override fun setDataSource(source: DeviceBean?) {
        // A null source is rejected at once, so later code may use `mDeviceSnSource` with `!!`
        // after this has run.
        if (source == null) throw NullPointerException("AddxVideoIjkPlayer---setDataSourc-source is null")
        mDeviceSnSource = source
        // Mute state is restored per serial number, so the next start enables audio only if this
        // device was last unmuted.
        var muteState = AddxAudioSet.getMuteState(mDeviceSnSource!!.serialNumber)
        speakerMute = muteState
    }


    override fun addListener(powerEventListener: ILiveStateListener?) {
        if (powerEventListener == null) throw NullPointerException("----setListener----mAddxPlayerStateListener is null")
        mAddxPlayerStateListener = WeakReference(powerEventListener)
    }

    override fun refreshDataSource() {
        LogUtils.d(TAG, "refreshDataSource not implemented in BaseAddxVideoPlayer")
    }


    /**
     * Only logs; the callback is never invoked here, so callers relying on it need a subclass
     * override.
     */
    override fun setResolution(resolution: String, callBack: A4xCommonEntity.ILiveCallback) {
        LogUtils.e(
            TAG,
            "changeVideoRatio----" + resolution + "-------" + (if (mDeviceSnSource == null) "" else mDeviceSnSource!!.serialNumber)
        )
    }

    override fun getPlayerStatInfo(): PlayerStatsInfo? = playerStatsInfo

    override fun getSdHasVideoDays(
        msStartTime: Long,
        msEndTime: Long,
        callBack: A4xCommonEntity.IHaveRecordDayCallback?
    ) {

        LogUtils.d(TAG, "--getSdHasVideoDays------" + mDeviceSnSource?.serialNumber)
        // Clears pending removable commands and cancels the start timeout without starting a new
        // one, so a query never triggers the 40-second error.
        mPlayType = PlayType.SD_CARD_GET_DATA

        clearCommandRemoveableDelayTask()
        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
    }

    override fun getSDVideoList(
        startTime: Long,
        endTime: Long,
        callback: A4xCommonEntity.IVideoRecordCallback
    ) {
        LogUtils.d(TAG, "--getSdVideoList------" + mDeviceSnSource?.serialNumber)
        mPlayType = PlayType.SD_CARD_GET_DATA

        clearCommandRemoveableDelayTask()
        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
        // Unlike the day query, the list query arms a fresh 40-second timeout.
        startTimeoutCount()
    }


    /**
     * 开始播放
     */
    override fun startLive(customParam: A4xCommonEntity.CustomParam) {
        // Without a source nothing starts and no listener call is made.
        if (mDeviceSnSource == null) {
            LogUtils.d(TAG, "--startplay----------------mDeviceSnSource == null")
            return
        }
        mPlayType = PlayType.NORMAL_PLAY

        // The callback only logs; start failures reach the view through the listener state codes
        // instead.
        startInternal(object : PlayerCallBack {
            override fun completed(data: Any?) {
            }

            override fun error(code: Int?, msg: String?, exception: Throwable?) {
                /**
                 * 起播超时
                 */
                LogUtils.w(
                    TAG,
                    "showAndSendPlay-------callBackOnErrorToViewIfActive-----PlayerErrorState.ERROR_TIME_OUT- "
                )
            }
        })

    }

    /**
     * No null check here, so calling before `setDataSource` makes `beginHeartJump` throw on
     * `mDeviceSnSource!!`.
     */
    override fun startSdcard(playTime: Long) {

        mPlayType = PlayType.SD_CARD_PLAY
        mPlayTime = playTime
        startInternal(object : PlayerCallBack {
            override fun completed(data: Any?) {
            }

            override fun error(code: Int?, msg: String?, exception: Throwable?) {
            }
        })
    }

    open fun startInternal(playerCallBack: PlayerCallBack) {
        // The old timeout is cancelled before a new one is armed, so repeated starts leave only
        // one pending timeout.
        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
        startTimeoutCount()
        hopePlayState = PlayingState.PLAYING
        audioEnable(!speakerMute)

        // Pending removable commands from an earlier session are dropped so their timeouts cannot
        // fire into this one; `mustCallback` entries survive.
        clearCommandRemoveableDelayTask()
        beginHeartJump()
        playingState = PlayingState.PREPARING

        if (mAddxPlayerStateListener != null) {
            // State 0 is reported and the size is announced as 1280x720 before any frame arrives.
            mAddxPlayerStateListener?.get()?.onPlayerState(0, null)
            mAddxPlayerStateListener?.get()
                ?.onVideoSizeChanged(this, A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x720.value)
        }

    }

    fun startTimeoutCount() {
        // Fires listener state 12 after 40 seconds unless cancelled. It throws once `destroyLive`
        // has shut the executor down, so a destroyed player cannot be restarted.
        mTimeoutFuture = mScheduledThreadPoolExecutor.schedule(Runnable {
            if (mAddxPlayerStateListener != null)
                mAddxPlayerStateListener?.get()?.onPlayerState(12, null)
        }, 40, TimeUnit.SECONDS)
    }

    /**
     * 开始心跳
     */
    open fun beginHeartJump() {
        LogUtils.w(
            TAG,
            "---beginHeartJump---------isSupportBattery:" + mDeviceSnSource?.isSupportBattery() + "----------" + mDeviceSnSource?.serialNumber
        )

        // Devices flagged by `isKillKeepAlive` get no heartbeat at all.
        if (!mDeviceSnSource!!.isKillKeepAlive()) {
            // Only starts a loop if none is active, so calling start twice keeps one 5-second
            // interval.
            if (!keepAliveSubscriptions.hasSubscriptions()) {
                var mDeviceJumpSubscription = keepAliveIfNeed()
                keepAliveSubscriptions.add(mDeviceJumpSubscription)
            }
        }

    }

    /**
     * 停止心跳
     */
    open fun stopHeartJump() {
        LogUtils.w(
            TAG,
            "---stopHeartJump-------------------" + mDeviceSnSource?.serialNumber
        )
        keepAliveSubscriptions.clear()
    }

    /**
     * 每 5 s 保活一次
     */
    open fun keepAliveIfNeed(): Subscription {

        if (mDeviceSnSource == null) {
            throw NullPointerException("\$TAG---keepAliveIfNeed---mDeviceSnSource is null")
        } else {
            val entry = KeepAliveEntry()
            entry.seconds = 30
            entry.serialNumber = mDeviceSnSource?.serialNumber
            LogUtils.w(TAG, "---keepAliveIfNeed-------------------")
            // The interval emits immediately and then every 5 seconds; ticks are delivered on the
            // main thread, where `keepAlive` launches each request.
            return Observable.interval(0, 5, TimeUnit.SECONDS)
                .take(Int.MAX_VALUE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    BaseSubscriber<Long?>() {
                    override fun doOnError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                    override fun doOnNext(tick: Long?) {
                        keepAlive(tick)
                    }

                })
        }


    }

    /**
     * Each tick sends one keep-alive request asking for 30 seconds. That is longer than the
     * 5-second period, so one lost request does not end the session.
     */
    private fun keepAlive(tick: Long?) {
        val entry = KeepAliveEntry()
        entry.seconds = 30
        entry.serialNumber = mDeviceSnSource?.serialNumber
        // Elapsed realtime is used so the logged spend time is not affected by wall-clock changes.
        val start = SystemClock.elapsedRealtime()
        RxBus.getDefault().post("保活->sn=" + entry.serialNumber, "LOG_ADD_INFO")
        LogUtils.w(TAG, "---keepAlive-------------------request")
        val subscription: Subscription = ApiClient.getInstance().keepAlive(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                HttpSubscriber<BaseResponse?>() {

                override fun doOnError(t: Throwable) {
                    super.doOnError(t)
                    keepAliveResponseError(t)
                }

                override fun doOnNext(baseResponse: BaseResponse?) {
                    val end = SystemClock.elapsedRealtime()
                    RxBus.getDefault().post(
                        "保活响应,result=" + (baseResponse?.getResult()) + ",spendTime=" + (end - start),
                        "LOG_ADD_INFO"
                    )
                    keepAliveResponse(baseResponse)
                }
            })

        // Every request is added here, so `stopLive` can cancel those still pending; the set grows
        // by one per tick until cleared.
        allHttpSubscriptions.add(subscription)

    }

    fun keepAliveResponse(baseResponse: BaseResponse?) {
        LogUtils.w(TAG, "--keepAliveResponse-------------")
        // Result 0 is treated as success; anything else, including a null response, is reported.
        // In the null case the reported result string is "null".
        if (baseResponse != null && baseResponse.result == 0) {
        } else {
            LiveEventManager.getInstance()
                .reportKeepLiveFailed(
                    mDeviceSnSource!!.serialNumber, "" + baseResponse?.result,
                    baseResponse.toString()
                )
        }
    }


    fun keepAliveResponseError(t: Throwable) {
        LogUtils.w(TAG, "--keepAliveResponseError-----onError-----------")
    }


    open fun callBackOnErrorToViewIfActive(errorCode: Int) {
        // Listener state 12 is sent only while playback is wanted, so errors after `stopLive` stay
        // silent, but the states still become ERROR.
        if (hopePlayState == PlayingState.PLAYING && mAddxPlayerStateListener != null) {
            LogUtils.e(TAG, "callBackOnErrorToViewIfActive----onError --------:${errorCode}")

            mAddxPlayerStateListener?.get()?.onPlayerState(12, null)

        }
        this.hopePlayState = PlayingState.ERROR
        this.playingState = PlayingState.ERROR

        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
    }

    open override fun stopLive() {
        LogUtils.d(TAG, "AddxWebRtc------stopplay----------------playingState：" + playingState + "---sn:" + mDeviceSnSource?.serialNumber)
        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
        // Teardown order: cancel the timeout, cancel HTTP calls, drop removable commands, stop the
        // heartbeat, then notify state 11 last.
        allHttpSubscriptions.clear()
        clearCommandRemoveableDelayTask()
        stopHeartJump()
        hopePlayState = PlayingState.STOP
        this.playingState = PlayingState.STOP
        audioEnable(false)
        speakEnable(false)
        if (mAddxPlayerStateListener != null)
            mAddxPlayerStateListener?.get()?.onPlayerState(11, null)
    }

    open override fun audioEnable(enabled: Boolean) {
        speakerMute = !enabled
    }

    override fun destroyLive() {
        // If no source was ever set, this returns before stopping the worker thread or the
        // executor.
        if (mDeviceSnSource == null) {
            LogUtils.d(TAG, "--release----------------mDeviceSnSource == null")
            return
        }
        Log.w(TAG, "releaseplayer----------------------------------------")
        //终止线程
        mOptMessageThreadEnable = false
        mDelayThread?.interrupt()
        mDelayThread = null
        allHttpSubscriptions.clear()
        stopHeartJump()
        audioEnable(false)
        if (mTimeoutFuture != null) {
            mTimeoutFuture?.cancel(true)
        }
        // `shutdownNow` is permanent; any later `startTimeoutCount` call on this instance will be
        // rejected.
        mScheduledThreadPoolExecutor.shutdownNow()
    }


    fun recordRequest(action: String, callBack: PlayerCallBack?): String {
        return recordRequest(action, callBack, false)
    }

    fun recordRequest(
        action: String,
        callBack: PlayerCallBack?,
        mustCallback: Boolean
    ): String {
        // The id is action plus the current millisecond, for example "snap_1700000000000". Two
        // identical actions in the same millisecond share an id, so the map keeps only the later
        // entry.
        val uuid = action + "_" + System.currentTimeMillis()
        // Uses the fixed 20-second span: recorded at time t ms, the entry expires at t + 20 × 1000
        // ms and then reaches the timeout path of the worker.
        val item =
            DelayedItem(
                COMMAND_TIMEOUT_SPAN,
                uuid.toString(),
                action,
                WeakReference<PlayerCallBack>(callBack),
                DATA_CHANNEL_DELAY_TASH,
                mustCallback
            )
        // The entry goes into both structures: the map for lookup by id, the queue for expiry.
        // Removal must touch both or a stale timeout still fires.
        channelMessageMap?.put(uuid.toString(), item)
        channelMessageDelayQueue.put(item)
        return uuid.toString()
    }


    open fun clearCommandRemoveableDelayTask() {
        if (channelMessageMap != null && channelMessageMap!!.size > 0) {
            var iterator = channelMessageMap!!.iterator()
            while (iterator.hasNext()) {
                var delayedItem = iterator.next()
                // Only non-sticky timeout entries are dropped, and without any callback, so their
                // callers hear neither success nor error.
                if (!delayedItem.value.mustCallback && delayedItem.value.delayType == DATA_CHANNEL_DELAY_TASH) {
                    iterator.remove()
                    channelMessageDelayQueue.remove(delayedItem.value)
                }
            }
        }
    }

    fun removeDelayItemByRequestId(requestId: String?): DelayedItem? {
        // Removing a known reply's entry here cancels its pending timeout; the returned item lets
        // the caller invoke its callback.
        val item = channelMessageMap?.remove(requestId)
        item?.let { channelMessageDelayQueue.remove(it) }
        return item
    }


    fun getDelayItemByRequestId(requestId: String?): DelayedItem? {
        return channelMessageMap?.get(requestId)
    }

    /**
     * 播放类型
     */
    enum class PlayType {
        /**
         *从设备获取录像列表数据
         */
        SD_CARD_GET_DATA,

        /**
         * 画面播放的是录像
         */
        SD_CARD_PLAY,

        /**
         * 画面播放的是实时视频
         */
        NORMAL_PLAY
    }

    /**
     * 设备内部多种状态
     */
    enum class PlayingState {
        /**
         * 等待设备回应
         */
        PREPARING,

        /**
         * 设备有应答 各种指令可以继续走了
         */
        PLAYING,

        /**
         * 主动停止
         */
        STOP,

        /**
         * 有发生错误
         */
        ERROR
    }

    /**
     * Deadline-ordered entry for the command queue; it stores an absolute deadline and its
     * callback weakly, like the listener field.
     */
    class DelayedItem(
        timeout: Long, var requestId: String, var action: String,
        var callback: WeakReference<PlayerCallBack>?,
        delayType: Int,
        mustCallback: Boolean
    ) : Delayed {

        var delayType: Int
        /**
         * 到期时间毫秒（绝对值）
         */
        var time: Long = 0
        var data //内部成员数据
                : Any? = null
        /**
         * When true the entry survives `clearCommandRemoveableDelayTask` and still times out or
         * completes normally.
         */
        var mustCallback: Boolean //是否需要常驻 回调

        init {
            time = System.currentTimeMillis() + timeout * 1000
            this.mustCallback = mustCallback
            this.delayType = delayType
        }

        /**
         * 获得其剩余延迟时间
         */
        override fun getDelay(unit: TimeUnit): Long {
            // Returns the remaining milliseconds whatever unit is asked for. The value is negative
            // once the deadline has passed, which is what lets `take` release it.
            return time - System.currentTimeMillis()
        }

        /**
         * 每次剩余延迟时间 = 新一次进入时间 + 定义的延迟时间 - 当前时间
         */
        fun updateDelayTime(newTimeout: Long) {
            val delayTime = newTimeout * 1000
            // Sets a new absolute deadline from now, for example 20 gives now + 20000 ms; the
            // earlier deadline is discarded.
            time = System.currentTimeMillis() + delayTime
        }

        /**
         * 比较大小的依据
         */
        override fun compareTo(delayed: Delayed): Int {
            // Any non-`DelayedItem` in the queue makes this throw. Equal deadlines compare as -1,
            // so no two entries ever compare equal.
            val another = (delayed as? DelayedItem)!!
            //如果两个时间相减得到是小于0说明本身要比another时间要小，所以就排在前面
            return if (time - another.time <= 0) -1 else 1
        }

    }

}
