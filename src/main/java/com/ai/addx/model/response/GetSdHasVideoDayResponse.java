/*
 * Models a reply whose data wraps a DataBean with a videoInfo list. Each entry in that list pairs
 * a hasVideo flag with an int startTime. Every level overrides toString, so printing the response
 * nests each inner level's text inside the outer one's braces.
 */
package com.ai.addx.model.response;

import java.util.List;

import util.HashAndStringHelper;

public class GetSdHasVideoDayResponse extends BaseResponse {
   private GetSdHasVideoDayResponse.DataBean data;

   public GetSdHasVideoDayResponse.DataBean getData() {
      return this.data;
   }

   public void setData(GetSdHasVideoDayResponse.DataBean data) {
      this.data = data;
   }

   @Override
   public String toString() {
      // Concatenation writes the text null when data is unset, instead of dereferencing it.
      return "GetSdHasVideoDayResponse{data=" + this.data + '}';
   }

   public static class DataBean {
      private List<GetSdHasVideoDayResponse.DataBean.VideoInfoEntity> videoInfo;

      public List<GetSdHasVideoDayResponse.DataBean.VideoInfoEntity> getVideoInfo() {
         return this.videoInfo;
      }

      public void setVideoInfo(List<GetSdHasVideoDayResponse.DataBean.VideoInfoEntity> videoInfo) {
         this.videoInfo = videoInfo;
      }

      @Override
      public String toString() {
         return "DataBean{videoInfo=" + this.videoInfo + '}';
      }

      /**
       * One videoInfo entry. startTime is a plain int, and this class fixes no unit or range for
       * it.
       */
      public static class VideoInfoEntity {
         private boolean hasVideo;
         private int startTime;

         public int getStartTime() {
            return this.startTime;
         }

         public boolean isHasVideo() {
            return this.hasVideo;
         }

         public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
         }

         public void setStartTime(int startTime) {
            this.startTime = startTime;
         }

         @Override
         public String toString() {
            // Builds the text up to startTime= here, then passes the builder, the startTime value
            // and the closing brace to the helper. The String the helper returns is the result.
            StringBuilder builder = new StringBuilder("VideoInfoEntity{hasVideo=");
            builder.append(this.hasVideo);
            builder.append(", startTime=");
            return HashAndStringHelper.buildWithIntAndChar(builder, this.startTime, '}');
         }
      }
   }
}
