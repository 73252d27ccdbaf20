package com.a4x.player;

/**
 * A4XMedia播放器接口
 *
 */
public interface IA4xMediaPlayer {
    /**
     * 获取所有已上报预置位
     *
     * @param deviceId 设备id
     * @param callBack 获取回调
     */
    void getPreset(final String deviceId, final A4xCommonEntity.ILiveCallback callBack);

    /**
     * 添加预置位
     *
     * @param deviceId   设备id
     * @param presetName 预置位名称
     * @param callBack   添加回调
     */
    void addPreset(final String deviceId, final String presetName, final A4xCommonEntity.ILiveCallback callBack);

    /**
     * PreSet预置位数据
     *
     * @param deviceId 设置id
     * @param callBack 设置回调
     */
    void setPreset(String deviceId, final A4xCommonEntity.ILiveCallback callBack);

    /**
     * 删除预置位
     *
     * @param deviceId    设备id
     * @param presetIndex 预置位id
     * @param callBack    删除回调
     */
    void deletePreset(String deviceId, int presetIndex, final A4xCommonEntity.ILiveCallback callBack);

    /**
     * 启动设备录像
     *
     * @param directory 文件夹路径
     * @param datetime  时间
     * @param fileFormat  文件保存格式
     * @param scale     缩放资源的比值
     * @param withAudio 是否带音频
     * @param callback  回调方法
     * @return result
     */
    int startRecord(String directory, String datetime, final String fileFormat, double scale, boolean withAudio, final A4xCommonEntity.ILiveCallback callback);

    /**
     * 停止录像
     *
     * @param callback 回调方法
     */
    void stopRecord(final A4xCommonEntity.ILiveCallback callback);


    void setAPToken(String token);

    /**
     * 获取视频回放文件列表
     *
     * @param startTime 开始时间 秒
     * @param endTime   结束时间 秒
     * @param callback  回调
     */
    void getRecordFileList(long startTime, long endTime, A4xCommonEntity.IVideoRecordCallback callback);

    /**
     * 启动回放文件播放
     *
     * @param startTime 开始时间 秒
     */
    void startPlayback(long startTime);

    /**
     * 停止回放文件播放
     *
     * @param startTime 开始时间 秒
     */
    void stopPlayback(int startTime);

    /**
     * 获取当前天的视频列表
     *
     * @param startTime 开始时间 秒
     * @param endTime   结束时间 秒
     * @param callback  回调
     */
    void dayHasRecord(long startTime, long endTime, A4xCommonEntity.IHaveRecordDayCallback callback);

    /**
     * 切换变声效果
     */
    void changeVoice(A4xCommonEntity.VoiceEffects duration);

    /**
     * 初始化ap热点模式
     */
    void initAPMode(String ssid, String pwd);
    /**
     * 触发报警
     *
     * @param deviceId 设备ID
     * @param callback 回调
     */
    void triggerAlarm(String deviceId, final A4xCommonEntity.ILiveCallback callback);

    /**
     * 用户控制缩放
     *
     * @param pinchScale 用户缩放比例
     * @param pinchVelocity 用户缩放速度
     * @param callback  回调
     */
    void userCtrlZoom(double pinchScale, final double pinchVelocity, final A4xCommonEntity.ILiveCallback callback);

    /**
     * 目标追踪
     *
     * @param callback 回调
     */
    void enableTracking(boolean isTrack, A4xCommonEntity.ILiveCallback callback);

    /**
     * 控制对讲和静音的显示
     */
    void speakEnable(boolean isOpenSpeak);

    /**
     * 控制音频的启动与停止
     *
     * @param isEnable : {@code true} 启用音频
     *                 {@code false} 禁用音频
     */
    void audioEnable(boolean isEnable);

    /**
     * Keyed by a record file path, the same kind of key setRender takes as its first argument.
     */
    int getPlayerState(String recordFilePath);

    void setLogLevel(int logLevel,String logPath);

    void setLogReportListener(IA4xLogReportListener l);
    /**
     * 设置渲染器
     */
    void setRender(String recordFilePath,String url,A4xSurfaceRender callBack);

    /**
     * Two render hooks exist: setRender takes a record path, a URL and a surface render, while
     * this one takes only a view.
     */
    void setRenderView(A4xVideoViewRender renderView);

    /**
     * 设置是否自动切换分辨率
     */
    void autoResolutionSwitchEnable(boolean enable);

    /**
     * Takes no parameters; createRtcConnection is the variant that takes a CustomParam and a state
     * observer and returns the connection.
     */
    A4xRtcConnection getRtcConnection();
    /**
     * 创建连接并和设备建立连接
     */
    A4xRtcConnection createRtcConnection(A4xCommonEntity.CustomParam param, A4xRtcConnection.RtcConnectionStateObserver rtcConnectionStateObserver);

    void destroyRtcConnection();

    void setKeepalive();

    /**
     * 切换听筒和扬声器
     *
     * @param isReceiver true 面对面通话模式
     *                   false 扬声器模式
     */
    void switchHandsetAndSpeaker(Boolean isReceiver);



    /**
     * 播放设备视频
     */
    int startLive(String mediaUrl, A4xCommonEntity.CustomParam callback,A4xCommonEntity.MediaStreamParam mediaStreamParam);

    /**
     * 停止播放设备视频
     */
    void stopLive(int playerId,A4xCommonEntity.MediaStreamParam streamParam);

    void setDeviceModel(A4xCommonEntity.DeviceModel deviceModel);



    void setDevDataPushListener(final A4xCommonEntity.IDeviceDataPushListener devDataPushListener);

    void setPlayerStateListener(IA4xOnPlayerStateListener playerStateListener);

    /**
     * 截屏
     */
    int screenshot(double scale, A4xCommonEntity.ScreenSpotCallBack callBack, String screenshotPath, String screenshotFileName);

    /**
     * 设置播放器音量
     *
     * @param volume 音量
     */

    void setVolume(double volume);

    /**
     * 切换设备分辨率
     *
     * @param mediaStreamParam 码流参数
     * @param callback         切换分辨率回调
     */
    void setResolution(String deviceId,String channelId,A4xCommonEntity.MediaStreamParam mediaStreamParam,A4xCommonEntity.ILiveCallback callback);

    /*
     * 设置白光指令
     * @param switchOn 白光开关
     * @param callback 设置白光开关回调
     */
    void setWhiteLight(Boolean switchOn, final A4xCommonEntity.ILiveCallback callback);

    /**
     * PTZ
     */
    void PTZControl(float x, float y, A4xCommonEntity.ILiveCallback callback);
    /**
     * 释放播放器资源
     */
    void release();

    /**
     * 视频是否已经关闭
     */
    boolean hasClosed();

    void setDecodeVideoListener(A4xDecodeVideoListener listener);

    void setEncodeVideoListener(A4xEncodeAVListener listener);

    void setLocalAudioListener(A4xCommonEntity.ILocalAudioListener listener);

    /**
     * This interface has no setter for the signal connection, so it can only be read here.
     */
    A4xSignalConnection getSignalConnection();
}
