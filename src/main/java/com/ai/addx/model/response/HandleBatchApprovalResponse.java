/*
 * Response envelope whose data is an HB1ApprovalResult, stored and returned without change; it is
 * null until setData runs.
 */
package com.ai.addx.model.response;

public final class HandleBatchApprovalResponse extends BaseResponse {
   private HB1ApprovalResult data;

   public final HB1ApprovalResult getData() {
      return this.data;
   }

   public final void setData(HB1ApprovalResult data) {
      this.data = data;
   }
}
