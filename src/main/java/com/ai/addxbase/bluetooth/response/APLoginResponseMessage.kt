/*
 * Login reply fields; adds a token to the shared result and reason.
 */
package com.ai.addxbase.bluetooth.response

/**
 * login
 *
 * {"messageId":"b0fcffa6","messageType":"login","reason":"Successful","result":"success"}
 *
 */
class APLoginResponseMessage() : BaseResponseData() {
    var token: String = ""
}
