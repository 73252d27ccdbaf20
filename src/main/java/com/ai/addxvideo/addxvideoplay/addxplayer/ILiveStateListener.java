/*
 * Callback contract through which a player pushes its state, recording results, MagicPix progress,
 * render view, reports, download speed, mic frames, debug data, size changes and device messages.
 * The live-state codes form one chain counting up from LIVE_STATE_OPENING = 0, so NO_NET is 1,
 * PLAYING is 10 and DEVICE_IN_DARK_STATUS is 18. Inserting a code in the middle shifts every later
 * value. The record codes restart at 0 (START) and run to 3 (END_ERROR), so the two sets share
 * numbers and can't be told apart by value alone.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer;

import android.view.SurfaceView;

import com.a4x.player.IA4xLogReportListener;

import java.util.Map;

/**
 * 播放器返回的数据，这个数据是播放器的数据，如果播放器需要做额外判断，将直接关联播放器的state和message
 */
public interface ILiveStateListener {

     /**
      * The state arrives as a bare int. Nothing in this interface limits it to the LIVE_STATE_*
      * range, so an implementation has to handle codes it doesn't recognise.
      */
     void onPlayerState(int state, String message);

    /**
     * 录制状态回调
     * @param state
     * @param message
     */
    void onRecordState(int state,String message);

    /**
     * Has the same state-plus-message shape as the player and record callbacks, here for MagicPix
     * processing. This interface declares no state constants for it.
     */
    void onMagicPixProcessState(int state,String message);

    /**
     * 视频渲染view add 演示
     * @param videoView
     */
    void onRenderView(SurfaceView videoView);
    /**
     * realtime event
     *
     * @param topic
     */
    void onReport(String topic, IA4xLogReportListener.ReportInfo reportInfo);

    /**
     * 下行网速回调
     * @param downloadSpeed
     */
    void onDownloadSpeedUpdate(long downloadSpeed);

    /**
     *  onMicFrame 播放器麦克风回调
     *   @param audioFrameData
     * */
    void onMicFrame(byte[] audioFrameData);

    /**
     * 推流时候的debug信息
     */
    void onDebug(Map<String,String> debugStr);

    /**
     * 播放器宽高发现改变
     * @param videoPlayer
     * @param msgStr
     */
    void onVideoSizeChanged(IVideoPlayer videoPlayer, String msgStr);

    /**
     * 设备消息推送的回调数据
     * @param msgType
     * @param msgBody
     */
    void onDeviceMsgPush(int msgType,Object msgBody);

    /**
     * 打开：这里的打开包含 正在打开中，observer状态，需要排除这个状态
     */
    int LIVE_STATE_OPENING = 0x0;

    /**
     * 没网
     */
    int LIVE_STATE_NO_NET = 0x1;

    /**
     * 离线
     */
    int LIVE_STATE_OFF_LINE = LIVE_STATE_NO_NET + 1;

    /**
     * 断电
     */
    int LIVE_STATE_POWER_OFF = LIVE_STATE_OFF_LINE + 1;

    /**
     * 断电且不可恢复状态
     */
    int LIVE_STATE_CLIKE_OFF = LIVE_STATE_POWER_OFF + 1;

    /**
     * 太阳能关机
     */
    int LIVE_STATE_SOLAR_POWER_OFF = LIVE_STATE_CLIKE_OFF + 1;

    /**
     * 休眠
     */
    int LIVE_STATE_SLEEP = LIVE_STATE_SOLAR_POWER_OFF + 1;

    /**
     * 固件升级中
     */
    int LIVE_STATE_UPDATING = LIVE_STATE_SLEEP + 1;

    /**
     * 固件升级强制
     */
    int LIVE_STATE_OTA_FORCE = LIVE_STATE_UPDATING + 1;

    /**
     * 下次固件升级提醒
     */
    int LIVE_STATE_ATA_SUGGEST = LIVE_STATE_OTA_FORCE + 1;

    /**
     * 直播
     */
    int LIVE_STATE_PLAYING = LIVE_STATE_ATA_SUGGEST + 1;

    /**
     * 过渡状态--主动暂停
     */
    int LIVE_STATE_PAUSE = LIVE_STATE_PLAYING + 1;

    /**
     * 播放超时超时
     */
    int LIVE_STATE_TIMEOUT = LIVE_STATE_PAUSE + 1;

    /**
     * 播放超时超次数
     */
    int LIVE_STATE_LIMIT = LIVE_STATE_TIMEOUT + 1;

    /**
     *  截图失败状态
     */
    int LIVE_STATE_IMG_FAIL = LIVE_STATE_LIMIT + 1;

    /**
     * ap没有连接
     */
    int LIVE_STATE_AP_NO_CONNECT = LIVE_STATE_IMG_FAIL + 1;

    /**
     * 没有权限
     */
    int LIVE_STATE_NO_PERMISSION = LIVE_STATE_AP_NO_CONNECT + 1;

    /**
     * 4g卡流量耗尽
     */
    int LIVE_STATE_NEED_GO_BUY_4G_PLAN = LIVE_STATE_NO_PERMISSION + 1;

    /**
     * 设备暗光状态
     */
    int LIVE_STATE_DEVICE_IN_DARK_STATUS = LIVE_STATE_NEED_GO_BUY_4G_PLAN + 1;


    //开始录制
    int RECORD_STATE_START = 0x0;
    //开始录制失败
    int RECORD_STATE_START_ERROR = RECORD_STATE_START + 1;
    //录制结束
    int RECORD_STATE_END = RECORD_STATE_START_ERROR + 1;
    //录制报错
    int RECORD_STATE_END_ERROR = RECORD_STATE_END + 1;


}
