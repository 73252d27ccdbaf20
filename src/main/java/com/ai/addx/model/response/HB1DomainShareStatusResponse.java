/*
 * Response envelope whose data is an HB1DomainStatusData holding the sharee list; it is null until
 * setData runs.
 */
package com.ai.addx.model.response;

public final class HB1DomainShareStatusResponse extends BaseResponse {
   private HB1DomainStatusData data;

   public final HB1DomainStatusData getData() {
      return this.data;
   }

   public final void setData(HB1DomainStatusData data) {
      this.data = data;
   }
}
