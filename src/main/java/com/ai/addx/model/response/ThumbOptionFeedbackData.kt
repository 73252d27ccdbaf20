package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

/**
 * Feedback options for a thumbs-up or thumbs-down on a video summary.
 */
class ThumbOptionFeedbackData : JsonBean
