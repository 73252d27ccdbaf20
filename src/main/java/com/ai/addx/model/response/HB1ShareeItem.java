/*
 * One sharee entry pairing a user's id, name and email with a list of device strings. All values
 * are stored as given.
 */
package com.ai.addx.model.response;

import java.util.List;

public final class HB1ShareeItem {
   private List<String> devices;
   private String email;
   /**
    * A primitive int, so an entry whose id was never set reads as 0 rather than null.
    */
   private int userId;
   private String userName;

   public final List<String> getDevices() {
      return this.devices;
   }

   public final String getEmail() {
      return this.email;
   }

   public final int getUserId() {
      return this.userId;
   }

   public final String getUserName() {
      return this.userName;
   }

   public final void setDevices(List<String> devices) {
      this.devices = devices;
   }

   public final void setEmail(String email) {
      this.email = email;
   }

   public final void setUserId(int userId) {
      this.userId = userId;
   }

   public final void setUserName(String userName) {
      this.userName = userName;
   }
}
