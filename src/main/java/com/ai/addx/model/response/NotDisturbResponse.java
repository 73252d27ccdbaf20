/*
 * Models a reply whose public data field holds a DataBean with a shield flag and three int time
 * values, each stored without validation.
 */
package com.ai.addx.model.response;

public class NotDisturbResponse extends BaseResponse {
   public NotDisturbResponse.DataBean data;

   public static class DataBean {
      private int currentTime;
      /**
       * Read through isShield() and written through setShield(). Like the ints, it defaults to
       * false when never set.
       */
      private boolean shield;
      private int timeSet;
      private int timeSlot;

      public int getCurrentTime() {
         return this.currentTime;
      }

      public int getTimeSet() {
         return this.timeSet;
      }

      public int getTimeSlot() {
         return this.timeSlot;
      }

      public boolean isShield() {
         return this.shield;
      }

      public void setCurrentTime(int currentTime) {
         this.currentTime = currentTime;
      }

      public void setShield(boolean shield) {
         this.shield = shield;
      }

      public void setTimeSet(int timeSet) {
         this.timeSet = timeSet;
      }

      public void setTimeSlot(int timeSlot) {
         this.timeSlot = timeSlot;
      }
   }
}
