/*
 * Request body that carries a single redeem code string, built on BaseEntry.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class AIBirdRedeemCode(
    var code : String
) : BaseEntry()
