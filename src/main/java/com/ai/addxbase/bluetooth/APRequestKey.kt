/*
 * Lists AP request and event kinds, each paired with its string in nameValue; nameValue is a var,
 * so any caller can change it.
 */
package com.ai.addxbase.bluetooth

enum class APRequestKey(var nameValue: String) {
    REQUEST_WIFI("SET_WIFI"),
    REQUEST_LOGIN("LOGIN"),
    REQUEST_SET_TIME("SET_TIME"),
    REQUEST_GET_INFO("GET_INFO"),
    REQUEST_CHANGE_PASSWORD("CHANGE_AP_PASSWORD"),
    REQUEST_SET_INFO("SET_SETTINGS"),
    REQUEST_FORMAT_SDCARD("FORMAT_SDCARD"),
    WEBSOCKET_STATE_CHANGE("WEBSOCKET_STATE_CHANGE"),
    REQUEST_UNBIND("UNBIND"),
    REQUEST_GET_BIND_ERR("GET_BIND_ERR"),
}
