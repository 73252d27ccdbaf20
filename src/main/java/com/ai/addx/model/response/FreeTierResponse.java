/*
 * Response envelope whose data field carries one FreeTierBean, which stays null until setData is
 * called.
 */
package com.ai.addx.model.response;

public final class FreeTierResponse extends BaseResponse {
   private FreeTierBean data;

   public final FreeTierBean getData() {
      return this.data;
   }

   public final void setData(FreeTierBean data) {
      this.data = data;
   }
}
