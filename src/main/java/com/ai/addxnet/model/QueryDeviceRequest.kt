/*
 * Request body holding an optional userSn and a supportBindFlow that defaults to 0.
 */
package com.ai.addxnet.model

import com.ai.addx.model.request.BaseEntry

class QueryDeviceRequest(
    var userSn: String? = null,
    var supportBindFlow: Int = 0
) : BaseEntry()
