/*
 * Request body pairing a serial number with a plan period to delete.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class DeletePlanCreateData(
    var serialNumber: String,
    var period: Int,
) : BaseEntry()
