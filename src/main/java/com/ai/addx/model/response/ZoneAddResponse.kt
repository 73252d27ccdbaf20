package com.ai.addx.model.response

/**
 * The reply to a new activity zone: the id the cloud gave it.
 */
class ZoneAddResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean {
        var id: Int? = null
    }
}
