package com.ai.addxbase.bluetooth.response

import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.request.BaseRequestData

/**
 * login
 *
 *
 * {
 * "messageId": "4e661a30",
 * "messageType": "login",
 * "token": "<token>",
 * "uid": "DEVICE@UID"
 * }
 */

class APLoginMessage :
    BaseRequestData(messageTypeBean = com.ai.addxbase.bluetooth.APRequestKey.REQUEST_LOGIN) {
    /**
     * Empty until the caller sets it; the token comes from BaseRequestData at construction.
     */
    var uid: String = ""
}
