/*
 * Base for request messages; type, token and id are filled when each instance is constructed.
 */
package com.ai.addxbase.bluetooth.request

import android.os.SystemClock

import com.ai.addx.model.JsonBean
import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.LocalWebSocketClient

open class BaseRequestData(messageTypeBean: APRequestKey) : JsonBean {

    var messageType: String? =
        messageTypeBean.nameValue
    /**
     * Token is read once at construction, not at send time.
     */
    var token: String? = LocalWebSocketClient.INSTANCE.mCurrentToken
    var messageId: String? = "msg-${SystemClock.elapsedRealtime()}"
}
