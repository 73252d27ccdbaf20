/*
 * Unbind request message carrying the given uid alongside the base fields.
 */
package com.ai.addxbase.bluetooth.request

import com.ai.addxbase.bluetooth.APRequestKey

class APUnBind(uid: String) :
    BaseRequestData(messageTypeBean = com.ai.addxbase.bluetooth.APRequestKey.REQUEST_UNBIND) {
    var uid: String? = uid
}
