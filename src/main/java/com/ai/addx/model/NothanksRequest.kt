/*
 * Request body carrying a solution id, a slot name and an experiment key.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class NothanksRequest(
    var solutionId: String,
    var slotName: String,
    var experimentKey: String
) : BaseEntry(){

}
