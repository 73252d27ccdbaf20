/*
 * Defines the callbacks through which the player reports operation states, debug event maps,
 * uplink packet loss and RTC session id and state changes. It also holds a set of integer
 * media-state codes, with a helper that turns a code into its constant's name for logs.
 */
package com.a4x.player;

import java.util.Map;

/**
 * 播放器状态监听
 */
public interface IA4xOnPlayerStateListener {
    /**
     * 播放器状态
     *
     * @param liveId     liveId
     * @param opsName    当前操作名
     * @param message    错误信息
     * @param stateCode  状态码
     * @param errorCode  错误信息
     */
    void onState(String liveId, String opsName, String message, int stateCode, A4xCommonEntity.ErrorMessage errorCode);

    /**
     * 播放器debug信息回调
     *
     * @param event 事件名称
     */
    void onDebug(final Map<String, String> event);

    void onStreamStats(int uplinkPacketLossRate);
    void onRtcSessionIdChange(String from, String to, int reason);
    void onRtcSessionStateChange(String sessionId, int state);

    /**
     * The codes run consecutively from 0 to 8. Keep any new code distinct from these, because
     * name() switches on the raw integer value.
     */
    class MediaPlayState {
        /**
         * 空闲状态
         */
        public static final int MEDIA_STATE_IDLE = 0;
        /**
         * 打开中
         */
        public static final int MEDIA_STATE_OPENING = 1;
        /**
         * 播放中
         */
        public static final int MEDIA_STATE_PLAYING = 2;
        /**
         * 暂停
         */
        public static final int MEDIA_STATE_PAUSE = 3;
        /**
         * 播放失败
         */
        public static final int MEDIA_STATE_FAILED = 4;
        /**
         * 关闭中
         */
        public static final int MEDIA_STATE_CLOSING = 5;
        /**
         * 关闭
         */
        public static final int MEDIA_STATE_CLOSED = 6;
        /**
         * 弱网播放
         */
        public static final int MEDIA_STATE_POOR_NETWORK_PLAYING = 7;
        /**
         * 所有的track都已停止
         */
        public static final int MEDIA_STATE_ALL_TRACK_STOPPED = 8;


        /**
         * Maps a code to the text of its constant's name by a plain switch. Any value without its
         * own case, such as -1 or 9, returns an empty string rather than null, so callers can
         * concatenate the result into log text without a null check.
         */
        public static String name(int state) {
            switch (state) {
                case MEDIA_STATE_IDLE:
                    return "MEDIA_STATE_IDLE";
                case MEDIA_STATE_OPENING:
                    return "MEDIA_STATE_OPENING";
                case MEDIA_STATE_PLAYING:
                    return "MEDIA_STATE_PLAYING";
                case MEDIA_STATE_PAUSE:
                    return "MEDIA_STATE_PAUSE";
                case MEDIA_STATE_FAILED:
                    return "MEDIA_STATE_FAILED";
                case MEDIA_STATE_CLOSING:
                    return "MEDIA_STATE_CLOSING";
                case MEDIA_STATE_CLOSED:
                    return "MEDIA_STATE_CLOSED";
                case MEDIA_STATE_POOR_NETWORK_PLAYING:
                    return "MEDIA_STATE_POOR_NETWORK_PLAYING";
                default:
                    return "";
            }
        }
    }
}
