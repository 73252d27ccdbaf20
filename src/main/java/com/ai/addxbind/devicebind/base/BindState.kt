/*
 * Maps the numeric bind step codes the server returns to named states; parseState looks a code up.
 */
package com.ai.addxbind.devicebind.base

enum class BindState(var result: Int) {
    BIND_TIMEOUT(-9),
    LOCATION_RESTRICTION(-2),
    DEVICE_MAX_LIMIT(-3),

    CAN_NOT_BIND(-1),

    //TODO 很长时间是NOT_REDAY但是配网成功了该如何处理
    NOT_REDAY(0),

    WIFI_OK(1),
    DEVICE_OK(2),
    REGISTER_CLOUD_OK(3),
    DEVICE_INITED_OK(4),

    /**
     * 与rtc服务器建立连接
     */
    RTC_CONNECT_OK(5),

    BIND_CONNECT_ARG_FAIL(302),
    BIND_LIMITED(-9011),

    ;

    companion object {
        /**
         * Linear scan over values; codes without an entry, such as 6, give null.
         */
        fun parseState(result: Int): BindState?{
            BindState.values().forEach {
                if(it.result == result){
                    return it
                }
            }
            return null
        }
    }
}
