/*
 * Carries ThumbOptionFeedbackData as data, beside BaseResponse's result and msg. Data is null when
 * the reply has none.
 */
package com.ai.addx.model.response;

/**
 * Response for short summary feedback.
 */
public class ShortSummaryFeedbackResponse extends BaseResponse {
    private ThumbOptionFeedbackData data;

    public ThumbOptionFeedbackData getData() {
        return data;
    }

    public void setData(ThumbOptionFeedbackData data) {
        this.data = data;
    }
}
