/*
 * Data-class request body sending a trace id and a thumbs type code, both required.
 */
package com.ai.addx.model.request

data class ShortSummaryFeedbackRequest(
    val traceId: String,
    val thumbsType: Int
) : BaseEntry()
