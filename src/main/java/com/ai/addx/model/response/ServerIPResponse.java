/*
 * Response envelope whose data is a ServerIPModel, stored and returned without change; it is null
 * until setData runs.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.ServerIPModel;

public class ServerIPResponse extends BaseResponse {
   private ServerIPModel data;

   public ServerIPModel getData() {
      return this.data;
   }

   public void setData(ServerIPModel data) {
      this.data = data;
   }
}
