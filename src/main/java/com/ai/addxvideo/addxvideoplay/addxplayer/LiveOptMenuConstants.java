/*
 * Integer ids for the live-view option menu entries, numbered 0 through 11 with no gaps, plus the
 * voice-changer types and the MagicPix label text.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer;

public class LiveOptMenuConstants {
    public static final int MORE_TYPE = 0;//自己ui处理的
    public static final int VOICE_TYPE = 1;//暂时没处理
    public static final int RING_TYPE = 2;//暂时没处理
    public static final int SPORT_AUTO_TYPE = 3;//自己ui处理的
    public static final int LIGHT_TYPE = 4;
    public static final int PRE_LOCATION_TYPE = 5;//预设位
    public static final int SETTING_TYPE = 6;
    public static final int F_ROCKER_TYPE = 7;
    public static final int F_SPEAKER_TYPE = 8;//对讲,自己ui处理的
    public static final int PRE_BROKE_VOICE_TYPE = 9;//预设位对讲,自己ui处理的
    public static final int LIVE_PIX_MAGIC = 10;
    public static final int SETTING_SLEEP = 11;

    /**
     * 变声类型
     */
    public class BrokeVoiceType {
        public static final int NORMAL_TYPE = 0;
        public static final int UNCLE_TYPE = NORMAL_TYPE + 1;
        public static final int ANIMOR_TYPE = UNCLE_TYPE + 1;
        public static final int GIRL_TYPE = ANIMOR_TYPE + 1;
        /**
         * DEFAUT_TYPE is -1, outside the 0 to 3 range of the voice types, so it never collides
         * with NORMAL_TYPE (0) or the other three.
         */
        public static final int DEFAUT_TYPE = -1;
    }

    public static final String MAGIC_PIX_TEXT = "MagicPix";

}
