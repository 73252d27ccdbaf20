/*
 * Models a live-stream reply: data is a UrlBean with three URL strings behind accessors, plus a
 * public liveId field that is read directly.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public class LiveResponse extends BaseResponse {
   private LiveResponse.UrlBean data;

   public LiveResponse.UrlBean getData() {
      return this.data;
   }

   public void setData(LiveResponse.UrlBean data) {
      this.data = data;
   }

   public static class UrlBean implements JsonBean {
      private String audioUrl;
      /**
       * Unlike the other three strings, liveId has no getter or setter and is accessed as a public
       * field.
       */
      public String liveId;
      private String liveUrl;
      private String url;

      public String getAudioUrl() {
         return this.audioUrl;
      }

      public String getLiveUrl() {
         return this.liveUrl;
      }

      public String getUrl() {
         return this.url;
      }

      public void setAudioUrl(String audioUrl) {
         this.audioUrl = audioUrl;
      }

      public void setLiveUrl(String liveUrl) {
         this.liveUrl = liveUrl;
      }

      public void setUrl(String url) {
         this.url = url;
      }
   }
}
