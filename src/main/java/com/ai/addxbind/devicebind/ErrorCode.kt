package com.ai.addxbind.devicebind

/** Codes the bind flow reports that have names. */
object ErrorCode {
    /** The device's information reached the server (the progress code 10304 that carries the operation id). */
    const val CODE_SERVER_COMMIT_INFO_SUCCESS = 10304

    /** The Wi-Fi list read from the device over BLE was empty. */
    const val CODE_CABLE_GET_WIFI_ERROR = -10411
}
