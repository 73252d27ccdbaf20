/*
 * Mutable holder for feedback data: checked codes, option beans, a remark, a library id, a serial
 * number, a trace id, a user id and a first-time flag. Every field is read and written through its
 * own accessor, with no validation and no copying of lists.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class QuestionFeedBackBean implements JsonBean {
   private List<Integer> checkedCodes;
   /**
    * Accessed through isFirst() and setFirst(), so the property pair drops the is prefix of the
    * field name.
    */
   private boolean isFirst;
   private String libraryId;
   private List<FeedbackOptionBean> options;
   /**
    * Starts as an empty string, so getRemark returns a non-null value unless setRemark(null) is
    * called.
    */
   private String remark = "";
   private String serialNumber;
   private String traceId;
   /**
    * A boxed Integer, unlike the primitive flag, so an unset userId stays null.
    */
   private Integer userId;

   public final List<Integer> getCheckedCodes() {
      return this.checkedCodes;
   }

   public final String getLibraryId() {
      return this.libraryId;
   }

   public final List<FeedbackOptionBean> getOptions() {
      return this.options;
   }

   public final String getRemark() {
      return this.remark;
   }

   public final String getSerialNumber() {
      return this.serialNumber;
   }

   public final String getTraceId() {
      return this.traceId;
   }

   public final Integer getUserId() {
      return this.userId;
   }

   public final boolean isFirst() {
      return this.isFirst;
   }

   public final void setCheckedCodes(List<Integer> checkedCodes) {
      this.checkedCodes = checkedCodes;
   }

   public final void setFirst(boolean isFirst) {
      this.isFirst = isFirst;
   }

   public final void setLibraryId(String libraryId) {
      this.libraryId = libraryId;
   }

   public final void setOptions(List<FeedbackOptionBean> options) {
      this.options = options;
   }

   public final void setRemark(String remark) {
      this.remark = remark;
   }

   public final void setSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber;
   }

   public final void setTraceId(String traceId) {
      this.traceId = traceId;
   }

   public final void setUserId(Integer userId) {
      this.userId = userId;
   }
}
