/*
 * Groups live-playback error codes as integer constants: client-side codes near -100 and from
 * -10000 to -20001, server-given codes in the -40000 range, a local connection limit and a UDP
 * wake failure. getErrorMsg turns a code into a short label and returns an empty string for any
 * code it does not list.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer

//定义联播错误状态
class PlayerErrorState {

    companion object {
        // 程序打印的错误码
        const val ERROR_CONNECT_GET_TICKET_EXCEPTION = -112

        //中转服务器连接异常
        const val ERROR_CONNECT_EXCEPTION = -111

        //连接超时
        const val ERROR_CONNECT_TIMEOUT = -120

        //直播超时
        const val ERROR_PLAYER_TIMEOUT = -10003


        //直播异常
        const val ERROR_LIVE_EXCEPTION = -10008

        //直播未知异常
        const val ERROR_UNKNOWN = -10007
        //P2P连接超时
        const val WHOLE_P2P_CONNECT_TIMTOUT = -10009

        //首帧出图异常
        const val  ERROR_LIVE_FIRST_IMG = -10010


        //手机没有网络
        const val ERROR_PHONE_NO_INTERNET = -20001

        /**
         * This code has no case in getErrorMsg, so it maps to an empty string.
         */
        const val ERROR_DEVICE_IN_DARK_STATUS = -10011

        //服务器给出的错误码
        //离线
        const val ERROR_DEVICE_OFFLINE = -40000

        //无权访问
        const val ERROR_DEVICE_NO_ACCESS = -40001

        //未激活
        const val ERROR_DEVICE_UNACTIVATED = -40002

        //无权鉴权失败
        const val ERROR_DEVICE_AUTH_LIMITATION = -40003

        //休眠中
        const val ERROR_DEVICE_SLEEP = -40004
        //按键关机 也叫低电量
        const val ERROR_DEVICE_SHUTDOWN_LOW_POWER = -40005

        //光能不足
        const val ERROR_DEVICE_SHUTDOWN_SOLAR__LOW_POWER = -40007
        //按键关机
        const val ERROR_DEVICE_SHUTDOWN_PRESS_KEY = -40005

        //需要 OTA
        const val ERROR_DEVICE_NEED_OTA = -40020

        //OTAING
        const val ERROR_DEVICE_IS_OTA_ING = -40021

        //手机还没有连上设备热点
        const val ERROR_PHONE_NO_AP_CONNECT = -40022


        //4G 未购买流量、包、欠费
        const val ERROR_DEVICE_SIM4G_PLAN_NEED_BUY  = -40031

        //本地设备超限
        const val ERROR_DEVICE_MAX_CONNECT_LIMIT  = -120000

        //设备被拉起失败：UDP唤醒失败
        const val ERROR_UDP_AWAKE_FAILED = -99940

        /**
         * This is a plain when on the integer value. Codes for sleep, solar low power, no AP
         * connection, 4G plan, P2P connect timeout and the get-ticket exception have no branch
         * here, so they fall through to the empty string.
         */
        fun getErrorMsg(error: Int): String {

            // The low-power and press-key constants share -40005, so they hit one branch: -40005
            // always yields the low-power shutdown text.
            return when(error) {
                //连接异常
                ERROR_CONNECT_EXCEPTION -> {
                    "连接异常"
                }

                //连接超时
                ERROR_CONNECT_TIMEOUT -> {
                    "连接超时"
                }
                // Example: getErrorMsg(-10008) matches here and returns the live-exception label.
                ERROR_LIVE_EXCEPTION -> {
                    "直播异常"
                }
                //直播超时
                ERROR_PLAYER_TIMEOUT ->{
                    "直播超时"
                }
                //直播未知异常
                ERROR_UNKNOWN ->{
                    "ERROR_UNKNOWN"
                }

                //离线
                ERROR_DEVICE_OFFLINE -> {
                    "离线"
                }
                //无权访问
                ERROR_DEVICE_NO_ACCESS ->{
                     "无权访问"
                }
                //未激活
                ERROR_DEVICE_UNACTIVATED->{
                    "未激活"
                }
                // This case returns the constant's own name rather than a Chinese label, as the
                // unknown and UDP wake-failure cases also do.
                ERROR_DEVICE_AUTH_LIMITATION->{
                    "ERROR_DEVICE_AUTH_LIMITATION"
                }

                //低电量 按键关机、
                ERROR_DEVICE_SHUTDOWN_LOW_POWER, ERROR_DEVICE_SHUTDOWN_PRESS_KEY -> {
                    "低电量关机"
                }

                //OTA
                ERROR_DEVICE_NEED_OTA-> {
                     "ota"
                }

                //OTAING
                ERROR_DEVICE_IS_OTA_ING->{
                     "otaing"
                }

                //UDP 唤醒失败
                ERROR_UDP_AWAKE_FAILED-> {
                     "ERROR_UDP_AWAKE_FAILED"
                }

                //有单个设备超限的错误码，需要关闭其他页面
                ERROR_DEVICE_MAX_CONNECT_LIMIT -> {
                    "单个设备的直播上限"
                }

                //首帧超时
                ERROR_LIVE_FIRST_IMG ->{
                     "首帧出图异常"
                }
                //手机没有网络
                ERROR_PHONE_NO_INTERNET->{
                     "手机没有网络"
                }



                else -> {
                    ""
                }

            }


        }
    }

}
