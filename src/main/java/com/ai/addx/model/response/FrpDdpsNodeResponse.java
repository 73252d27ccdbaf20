/*
 * Response envelope whose data is a FrpNodeData, which stays null until setData is called.
 */
package com.ai.addx.model.response;

public final class FrpDdpsNodeResponse extends BaseResponse {
   private FrpNodeData data;

   public final FrpNodeData getData() {
      return this.data;
   }

   public final void setData(FrpNodeData data) {
      this.data = data;
   }
}
