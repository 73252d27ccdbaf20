package com.ai.addx.model.response

/**
 * The birds an event may show, best match first.
 */
class AiBirdSimilarResponse : BaseResponse() {
    var data: List<BirdModel>? = null
}
