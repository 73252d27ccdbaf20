/*
 * Holds one thumb feedback submission for a serial number and trace id, with optional prompt,
 * safety-level, key-event and scene details. uploadResult and showSuccessTip are the only mutable
 * fields; they start as null and false and are set after construction.
 */
package com.ai.addx.model.domain

import com.ai.addx.model.response.ThumbOptionFeedbackData
import java.io.Serializable

data class ThumbFeedbackPayload(
    val serialNumber: String,
    val traceId: String,
    val thumbOptionFeedbackData: ThumbOptionFeedbackData?,
    val thumbUp: Boolean = false,
    val promptVersion: String? = null,
    val smartPushPlusSafetyLevel: String? = null,
    val keyEvents: List<Int>? = null,
    val scene: String? = null,
    var uploadResult: Boolean? = null,
    var showSuccessTip: Boolean = false
) : Serializable
