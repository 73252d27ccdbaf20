package com.ai.addx.model.response

/**
 * A reply whose data is one plain value.
 */
class NormalDataBaseResponse<T> : BaseResponse() {
    var data: T? = null
}
