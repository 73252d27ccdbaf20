/*
 * Request extending BaseEntry. The flag defaults to true, and productVersion stays null until set.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class PayTierRequest(
    var reqeustAdditionalTierNotCheckVip: Boolean = true,
    ) : BaseEntry() {
    var productVersion: Int? = null
}
