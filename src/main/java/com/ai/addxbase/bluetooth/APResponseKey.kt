/*
 * Maps each AP reply kind to the message name the device sends back.
 */
package com.ai.addxbase.bluetooth

enum class APResponseKey (var nameValue:String) {
    KEY_REQUEST_WIFI("SET_WIFI_RESPONSE"),
    CHANGE_AP_PASSWORD("CHANGE_AP_PASSWORD_RESPONSE"),
    ;
}
