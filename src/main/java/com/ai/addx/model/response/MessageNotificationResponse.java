/*
 * Models per-serial-number notification settings: data is a list of DataBean entries, each pairing
 * a serialNumber with a list of Event nodes. An Event carries a name, choice and enable flags, and
 * its own subEvent list of Events, so the settings form a tree of any depth. Code walking it
 * recurses into getSubEvent and stops where that returns null or an empty list.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class MessageNotificationResponse extends BaseResponse {
   /**
    * Unlike most envelopes here, data is a List rather than a single bean, holding several
    * DataBean elements that each have their own serialNumber.
    */
   private List<MessageNotificationResponse.DataBean> data;

   public final List<MessageNotificationResponse.DataBean> getData() {
      return this.data;
   }

   public final void setData(List<MessageNotificationResponse.DataBean> data) {
      this.data = data;
   }

   public static final class DataBean implements JsonBean {
      private List<MessageNotificationResponse.DataBean.Event> list;
      private String serialNumber;

      public final List<MessageNotificationResponse.DataBean.Event> getList() {
         return this.list;
      }

      public final String getSerialNumber() {
         return this.serialNumber;
      }

      public final void setList(List<MessageNotificationResponse.DataBean.Event> list) {
         this.list = list;
      }

      public final void setSerialNumber(String serialNumber) {
         this.serialNumber = serialNumber;
      }

      public static final class Event implements JsonBean {
         private boolean choice;
         private boolean enable;
         private String name;
         /**
          * Same type as the enclosing class, which makes the nesting recursive. A node whose
          * subEvent was never set returns null from getSubEvent.
          */
         private List<MessageNotificationResponse.DataBean.Event> subEvent;

         public final boolean getChoice() {
            return this.choice;
         }

         public final boolean getEnable() {
            return this.enable;
         }

         public final String getName() {
            return this.name;
         }

         public final List<MessageNotificationResponse.DataBean.Event> getSubEvent() {
            return this.subEvent;
         }

         public final void setChoice(boolean choice) {
            this.choice = choice;
         }

         public final void setEnable(boolean enable) {
            this.enable = enable;
         }

         public final void setName(String name) {
            this.name = name;
         }

         public final void setSubEvent(List<MessageNotificationResponse.DataBean.Event> subEvent) {
            this.subEvent = subEvent;
         }
      }
   }
}
