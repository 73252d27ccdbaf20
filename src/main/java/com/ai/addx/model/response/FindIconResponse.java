/*
 * Holds a parsed icon lookup result: the response's data field wraps a DataBean whose devices list
 * carries, for each entry, an icon, a small icon and a userSn string. Callers read it by chaining
 * getData().getDevices() and then the per-entry getters. Every reference starts null until its
 * setter runs, so each step of that chain may yield null.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class FindIconResponse extends BaseResponse {
   private FindIconResponse.DataBean data;

   public final FindIconResponse.DataBean getData() {
      return this.data;
   }

   public final void setData(FindIconResponse.DataBean data) {
      this.data = data;
   }

   /**
    * One devices entry. Its three strings are stored exactly as set, and none is checked against
    * or derived from the others.
    */
   public static final class DeviceDetail implements JsonBean {
      private String icon;
      private String smallIcon;
      private String userSn;

      public final String getIcon() {
         return this.icon;
      }

      public final String getSmallIcon() {
         return this.smallIcon;
      }

      public final String getUserSn() {
         return this.userSn;
      }

      public final void setIcon(String icon) {
         this.icon = icon;
      }

      public final void setSmallIcon(String smallIcon) {
         this.smallIcon = smallIcon;
      }

      public final void setUserSn(String userSn) {
         this.userSn = userSn;
      }
   }

   public static final class DataBean implements JsonBean {
      private List<FindIconResponse.DeviceDetail> devices;

      public final List<FindIconResponse.DeviceDetail> getDevices() {
         return this.devices;
      }

      public final void setDevices(List<FindIconResponse.DeviceDetail> devices) {
         this.devices = devices;
      }
   }
}
