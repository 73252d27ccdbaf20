/*
 * Response whose optional data holds binding text and JSON, an operation id and local network
 * credentials.
 */
package com.ai.addx.model

import com.ai.addx.model.response.BaseResponse
import java.io.Serializable

class BindApResponse: BaseResponse() {

    /**
     * Null unless set, so read it through a null check.
     */
    var data: DataBean? = null

    class DataBean : Serializable {
        var bindText: String = ""
        var bindJson: String = ""
        var operationId: String = ""
        var localSSID: String = ""
        var localPwd: String = ""
    }
}
