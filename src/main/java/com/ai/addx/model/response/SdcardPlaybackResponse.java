/*
 * Models an SD-card playback reply: data wraps a DataBean holding a list of VideoSliceBean entries
 * plus a separate earliestVideoSlice. Both levels build toString with a StringBuilder. Printing
 * the response nests DataBean's text inside the outer braces, as in
 * SdcardPlaybackResponse{data=DataBean{earliestVideoSlice=..., videoSlices=...}}.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.VideoSliceBean;

import java.util.List;

public class SdcardPlaybackResponse extends BaseResponse {
   private SdcardPlaybackResponse.DataBean data;

   public SdcardPlaybackResponse.DataBean getData() {
      return this.data;
   }

   public void setData(SdcardPlaybackResponse.DataBean data) {
      this.data = data;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("SdcardPlaybackResponse{data=");
      // StringBuilder.append writes the text null for a null reference, so an unset data prints as
      // SdcardPlaybackResponse{data=null}.
      builder.append(this.data);
      builder.append('}');
      return builder.toString();
   }

   public static class DataBean implements JsonBean {
      /**
       * Held apart from videoSlices; this class does not check whether it also appears in that
       * list.
       */
      private VideoSliceBean earliestVideoSlice;
      private List<VideoSliceBean> videoSlices;

      public VideoSliceBean getEarliestVideoSlice() {
         return this.earliestVideoSlice;
      }

      public List<VideoSliceBean> getVideoSlices() {
         return this.videoSlices;
      }

      public void setEarliestVideoSlice(VideoSliceBean earliestVideoSlice) {
         this.earliestVideoSlice = earliestVideoSlice;
      }

      public void setVideoSlices(List<VideoSliceBean> videoSlices) {
         this.videoSlices = videoSlices;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder("DataBean{earliestVideoSlice=");
         builder.append(this.earliestVideoSlice);
         builder.append(", videoSlices=");
         builder.append(this.videoSlices);
         builder.append('}');
         return builder.toString();
      }
   }
}
