/*
 * Set-time request that records the phone's current UTC seconds, default time zone id, raw offset
 * and DST offset in minutes when it is constructed.
 */
package com.ai.addxbase.bluetooth.response

import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.request.BaseRequestData

import java.util.Calendar
import java.util.TimeZone

/**
 * setTime
 *
 *
 * {
 * "messageId": "89232DF7",
 * "messageType": "setTime",
 * "utcTime": 0,
 * "timezoneArea": "Asia/Shanghai",
 * "timezone": 330,
 * "dst": 0
 * }
 */
class APSetTimeMessage
    : BaseRequestData(messageTypeBean = com.ai.addxbase.bluetooth.APRequestKey.REQUEST_SET_TIME) {
    var utcTime: Long = 0

    // 时区名称
    var timeZoneArea: String = ""

    // 时区偏移量
    var timeZone = 0

    // 夏令时偏移量（分钟）
    var dst = 0

    init {
        //当前utc时间戳,秒
        val instance = Calendar.getInstance()
        this.utcTime = instance.getTimeInMillis() / 1000
        this.timeZoneArea = TimeZone.getDefault().id
        // The raw offset excludes daylight saving; e.g. 19800000 ms becomes 19800000/60/1000 = 330
        // minutes.
        this.timeZone =
            (TimeZone.getDefault().rawOffset / 60 / 1000) // 返回一个整数，表示此时区的基本时间偏移量（以毫秒为单位）

        //dst
        val dstOffset: Int = instance.get(Calendar.DST_OFFSET)
        // A DST offset of 3600000 ms gives 60 minutes; it is zero outside daylight saving.
        this.dst = dstOffset / 60000
    }
}
