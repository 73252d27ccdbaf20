/*
 * Response envelope reusing FrpNodeData as its data, the same payload type as FrpDdpsNodeResponse.
 */
package com.ai.addx.model.response;

public final class FrpSdStartResponse extends BaseResponse {
   private FrpNodeData data;

   public final FrpNodeData getData() {
      return this.data;
   }

   public final void setData(FrpNodeData data) {
      this.data = data;
   }
}
