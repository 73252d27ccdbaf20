package com.ai.addx.model.response

/**
 * The bird names that match a name typed in.
 */
class AiBirdSearchResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean {
        var matchList: List<BirdSearchedModel>? = null
    }
}
