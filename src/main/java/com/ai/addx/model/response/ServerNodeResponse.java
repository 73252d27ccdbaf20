/*
 * Models a server node reply as public fields: data is a DataBean of seven strings, including node
 * and tracker URLs and a countly key and server.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public class ServerNodeResponse extends BaseResponse {
   public ServerNodeResponse.DataBean data;

   @Override
   public String toString() {
      // DataBean does not override toString, so data prints in Object's default form, or as null
      // when unset.
      StringBuilder builder = new StringBuilder("ServerNodeResponse{data=");
      builder.append(this.data);
      builder.append('}');
      return builder.toString();
   }

   public static class DataBean implements JsonBean {
      public String appId;
      public String clientId;
      public String countlyKey;
      public String countlyServer;
      public String nodeUrl;
      public String trackerUrl;
      public String zendeskHost;
   }
}
