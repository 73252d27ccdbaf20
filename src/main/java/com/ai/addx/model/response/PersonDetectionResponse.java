/*
 * Models a tree of notification choices: data wraps a DataBean whose list holds
 * NotificationConfigBean nodes, each with a name, a choice flag and a subEvent list of the same
 * type. The class sets no depth limit on the nesting, so readers walk it by recursing into
 * getSubEvent until that returns null or an empty list.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class PersonDetectionResponse extends BaseResponse {
   private PersonDetectionResponse.DataBean data;

   public final PersonDetectionResponse.DataBean getData() {
      return this.data;
   }

   public final void setData(PersonDetectionResponse.DataBean data) {
      this.data = data;
   }

   public static final class DataBean implements JsonBean {
      private List<PersonDetectionResponse.DataBean.NotificationConfigBean> list;

      public final List<PersonDetectionResponse.DataBean.NotificationConfigBean> getList() {
         return this.list;
      }

      public final void setList(List<PersonDetectionResponse.DataBean.NotificationConfigBean> list) {
         this.list = list;
      }

      public static final class NotificationConfigBean implements JsonBean {
         private boolean choice;
         private String name;
         /**
          * Self-typed, so one node can hold any number of child nodes and each child can hold its
          * own. The shape matches MessageNotificationResponse's Event without the enable flag.
          */
         private List<PersonDetectionResponse.DataBean.NotificationConfigBean> subEvent;

         public final boolean getChoice() {
            return this.choice;
         }

         public final String getName() {
            return this.name;
         }

         public final List<PersonDetectionResponse.DataBean.NotificationConfigBean> getSubEvent() {
            return this.subEvent;
         }

         public final void setChoice(boolean choice) {
            this.choice = choice;
         }

         public final void setName(String name) {
            this.name = name;
         }

         public final void setSubEvent(List<PersonDetectionResponse.DataBean.NotificationConfigBean> subEvent) {
            this.subEvent = subEvent;
         }
      }
   }
}
