package com.ai.addxbase.bluetooth.request

import com.ai.addxbase.bluetooth.APRequestKey

/**
 * setWifi
 *
 * {
 * "messageId": "abc798b5",
 * "messageType": "setWifi",
 * "data": {
 * "ssid": "HomeWifi",
 * "password": "<password>"
 * }
 * }
 */

class APSetWifiMessage(data: Map<String,Any>) :
    BaseRequestData(messageTypeBean = com.ai.addxbase.bluetooth.APRequestKey.REQUEST_WIFI) {
    /**
     * Holds the network fields, such as ssid and password, shown in the example above.
     */
    var data: Map<String,Any>  = data
}
