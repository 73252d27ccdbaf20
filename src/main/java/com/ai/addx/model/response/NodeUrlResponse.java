/*
 * Models a node lookup reply: a public data field holds a DataBean of five strings, including the
 * node URL and a tracker URL, each stored as given.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public class NodeUrlResponse extends BaseResponse {
   /**
    * Public with no accessors, so callers read response.data directly; it is null until assigned.
    */
   public NodeUrlResponse.DataBean data;

   public static class DataBean implements JsonBean {
      private String appId;
      private String clientId;
      private String nodeUrl;
      private String trackerUrl;
      private String zendeskHost;

      public String getAppId() {
         return this.appId;
      }

      public String getClientId() {
         return this.clientId;
      }

      public String getNodeUrl() {
         return this.nodeUrl;
      }

      /**
       * Returns the trackerUrl field. Readers call it as getTrackUrl, while writers use
       * setTrackerUrl.
       */
      public String getTrackUrl() {
         return this.trackerUrl;
      }

      public String getZendeskHost() {
         return this.zendeskHost;
      }

      public void setAppId(String appId) {
         this.appId = appId;
      }

      public void setClientId(String clientId) {
         this.clientId = clientId;
      }

      public void setNodeUrl(String nodeUrl) {
         this.nodeUrl = nodeUrl;
      }

      public void setTrackerUrl(String trackerUrl) {
         this.trackerUrl = trackerUrl;
      }

      public void setZendeskHost(String zendeskHost) {
         this.zendeskHost = zendeskHost;
      }
   }
}
