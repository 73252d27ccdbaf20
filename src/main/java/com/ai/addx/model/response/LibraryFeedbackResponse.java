/*
 * Response envelope whose data is a QuestionFeedBackBean; it is null until setData runs.
 */
package com.ai.addx.model.response;

public final class LibraryFeedbackResponse extends BaseResponse {
   private QuestionFeedBackBean data;

   public final QuestionFeedBackBean getData() {
      return this.data;
   }

   public final void setData(QuestionFeedBackBean data) {
      this.data = data;
   }
}
