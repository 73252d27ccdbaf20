package com.ai.addxvideo.addxvideoplay.addxplayer

/**
 * Every argument of error is optional, so a caller may pass only a code, only a message, or
 * nothing.
 */
interface PlayerCallBack {

    /***
     * 成功
     * @param  obj 成功时，所需的对象
     */
    fun completed(obj: Any?)

    /***
     * 失败
     * @param code 错误码
     * @param msg 对错误码的描述
     */
    fun error(code: Int? = null, msg: String? = null, throwable: Throwable? = null)

    /**
     * These are plain vals, not const, so Java reads them through Companion getters.
     */
    companion object{
        /// 直播超时异常
         val ERROR_TIMEOUT = -1000;
        /// 直播异常
        val ERROR_EXCEPTION = -2000;
        /// 直播应答错误
       val  ERROR_SERVEER_RESPONSE_ERROR = -3000;
        /// 回放应答错误
       val ERROR_P2P_REPLAY_ERROR = -4000;
        /// 当前网络不可用
       val ERROR_NETWORK_EXCEPTION = -5000;
    }
}
