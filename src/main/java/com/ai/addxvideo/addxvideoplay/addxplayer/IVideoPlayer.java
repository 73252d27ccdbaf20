package com.ai.addxvideo.addxvideoplay.addxplayer;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceView;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xRtcConnection;
import com.ai.addx.model.DeviceBean;

/**
 * Operations on one device's player. Device command results arrive through ILiveCallback, so
 * returning from a call does not mean the command took effect.
 */
public interface IVideoPlayer {

    /**
     * 设置播放器的所属的数据
     */
    void setDataSource(DeviceBean deviceBean);

    /**
     * 获取播放器的统计信息
     */
    PlayerStatsInfo getPlayerStatInfo();

    /**
     *  addP2pListener ： 监听P2P回调
     *  @parm listener   ： 监听回调接口
     */
    void addP2pListener(ILiveStateListener listener);

    /**
     *  onMicFrame 设置麦克风的帧
     *   @param micFrame
     * */
    void onMicFrame(byte[] micFrame);


    /**
     *  addListener : 设置监听信息的回调
     *  @param listener --底层的state
     * */
     void addListener(ILiveStateListener listener);


    /**
     *  setRenderView : 设置视频渲染的界面
     *  @param renderView --设置播放器的界面
     *
     * */
     void setRenderView(SurfaceView renderView);

    /**
     *  setupSurface : 设置播放器写入的surface
     *  @param mSurface --设置播放器的界面
     *
     * */
    void setupSurface(Surface mSurface);

    /**
     *  releaseSurface : 释放view
     *  @param mSurface --设置播放器的界面
     *
     * */
    void releaseSurface(Surface mSurface);


    /**
     *  setPtz : 设置云台转动
     *  @param pan,tilt --转动
     *  @param callback -- 回调
     *
     *
     * */
    void setPtz(Float pan, Float tilt, A4xCommonEntity.ILiveCallback callback);

    /**
     * 设置分辨率
     *
     * @param resolutionName --分辨率
     * @param callback       --回调
     */
    void setResolution(String resolutionName, A4xCommonEntity.ILiveCallback callback);


    /**
     * 设置报警
     */
    void setAlarm(A4xCommonEntity.ILiveCallback callback);

    /**
     * 白光灯开关
     *
     * @param callback
     */
    void setWhiteLight(Boolean isOpen, A4xCommonEntity.ILiveCallback callback);

    /**
     * 切换语音
     */
    void switchHandsetAndSpeaker(Boolean isLoudOrHandset);


    /**
     * 开启推流
     */
    void startLive(A4xCommonEntity.CustomParam customParam);

    /**
     * RTC开启推流
     */
    void createRtcConnection(A4xCommonEntity.CustomParam customParam, A4xRtcConnection.RtcConnectionStateObserver rtcStateObserver);

    /**
     * RTC获取会话id
     */
    String getRtcSessionId();

    /**
     * 停止推流
     */
    void stopLive();

    /**
     * 释放播放器占用的资源
     */
    void destroyLive();

    /**
     * 播放器是否在播放
     */
    Boolean isPlaying();

    /**
     * 播放器是否在准备 -- 只有直播的时候有准备的过程 -- 点播没有
     */
    Boolean isPreparing();

    /**
     * 设置播放器音量
     *
     * @param percentTime
     */
    void setVolume(float percentTime);

    /**
     * 保持播放器的连接
     */
    void setKeepAlive();

    /**
     * 建立本地录制录像
     */
    void startRecord(String recordPath);

    /**
     * 停止视频录制
     */
    void stopRecord();

    /**
     * 荧光效果的开关
     */
    void magicPixEnable(boolean enable);

    /**
     * 喊话的开关
     */
    void speakEnable(boolean enable);

    /**
     * 修改音色枚举整型
     */
    void changeVoice(int colorEnumValue);

    /**
     * 抓拍图片
     *
     * @param ratio    : 图片高宽比例
     * @param callback : 回调
     */
    void screenShot(double ratio, A4xCommonEntity.ScreenSpotCallBack callback);

    /**
     * Switches the player's audio on or off. This is separate from speakEnable, which switches
     * talking to the device.
     */
    void audioEnable(boolean enable);

     /**
      * Deletes a preset by an int point, while setPreLocationPoint takes a String point, so
      * callers convert between the two forms.
      */
     void deletePreLocationPoint( int point, A4xCommonEntity.ILiveCallback callback);
     /**
      * Stores a preset under name with bitmap as its picture. The outcome is reported only through
      * callback.
      */
     void addPreLocationPoint( String name, Bitmap bitmap, A4xCommonEntity.ILiveCallback callback);
     /**
      * 获取预设位列表
      * */
     void getPreLocationPoints(A4xCommonEntity.IPerLocationPointCallback callback);

     /**
      * Moves to a stored preset identified by a String point. The result comes back through
      * callback.
      */
     void  setPreLocationPoint( String point, A4xCommonEntity.ILiveCallback callback);

    /**
     * 自动调整分辨率开关
     * **/
     void autoResolutionSwitchEnable(boolean enable);


    /**
     *  获取时间范围内有录像的天
     **/
     void getSdHasVideoDays(long timeStart, long timeEnd, A4xCommonEntity.IHaveRecordDayCallback callback);

     /**
      * 从指定时间开始播放SD卡视频
      * @param timeStamp
      */
     void startSdcard( long timeStamp );

     /**
      * 停止SD卡视频
      * **/
     void stopSdcard();


    /**
     * 获取已有录像的天时分秒
     * @param timeStart
     * @param timeEnd
     * @param callback
     */
     void getSDVideoList(long timeStart, long timeEnd, A4xCommonEntity.IVideoRecordCallback callback);

     /**
      * 刷新数据源
      * */
     void refreshDataSource();

}
