package com.ai.addx.model.response

/**
 * Whether the account's push notifications are merged (1) or not (0).
 */
class MergePushResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean {
        var messageMergeSwitch: Int? = null
    }
}
