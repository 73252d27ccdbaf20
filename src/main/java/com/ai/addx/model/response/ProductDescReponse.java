/*
 * Holds three lists of strings, common, sub and upgrade, inside the DataBean carried by the
 * envelope's data field. Each list is stored and returned as given and is null until set.
 */
package com.ai.addx.model.response;

import java.util.List;

public class ProductDescReponse extends BaseResponse {
   private ProductDescReponse.DataBean data;

   public ProductDescReponse.DataBean getData() {
      return this.data;
   }

   public void setData(ProductDescReponse.DataBean data) {
      this.data = data;
   }

   public static class DataBean {
      /**
       * The three lists are independent; nothing here links an index in one list to the same index
       * in another.
       */
      private List<String> common;
      private List<String> sub;
      private List<String> upgrade;

      public List<String> getCommon() {
         return this.common;
      }

      public List<String> getSub() {
         return this.sub;
      }

      public List<String> getUpgrade() {
         return this.upgrade;
      }

      public void setCommon(List<String> common) {
         this.common = common;
      }

      public void setSub(List<String> sub) {
         this.sub = sub;
      }

      public void setUpgrade(List<String> upgrade) {
         this.upgrade = upgrade;
      }
   }
}
