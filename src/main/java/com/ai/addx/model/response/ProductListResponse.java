/*
 * Models a product catalogue: data wraps a DataBean whose list holds ListBean entries. Each
 * ListBean has a tierId, a tierLevel and three maps from string keys to ProductDetailBean. A
 * detail bean carries its own id, an int month and a tierId. To reach one product, a caller chains
 * getData().getList().get(i), picks one of the three maps and looks up a key. Every link in that
 * chain starts null until set.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.HashMap;
import java.util.List;

public final class ProductListResponse extends BaseResponse {
   private ProductListResponse.DataBean data;

   public final ProductListResponse.DataBean getData() {
      return this.data;
   }

   public final void setData(ProductListResponse.DataBean data) {
      this.data = data;
   }

   /**
    * Declared on the outer class and used as the value type of all three ListBean maps.
    */
   public static final class ProductDetailBean implements JsonBean {
      private int id;
      private int month;
      /**
       * tierId is stored here as well as on ListBean, and nothing in these classes checks that the
       * two match.
       */
      private int tierId;

      public final int getId() {
         return this.id;
      }

      public final int getMonth() {
         return this.month;
      }

      public final int getTierId() {
         return this.tierId;
      }

      public final void setId(int id) {
         this.id = id;
      }

      public final void setMonth(int month) {
         this.month = month;
      }

      public final void setTierId(int tierId) {
         this.tierId = tierId;
      }
   }

   public static final class DataBean implements JsonBean {
      private List<ProductListResponse.DataBean.ListBean> list;

      public final List<ProductListResponse.DataBean.ListBean> getList() {
         return this.list;
      }

      public final void setList(List<ProductListResponse.DataBean.ListBean> list) {
         this.list = list;
      }

      public static final class ListBean implements JsonBean {
         /**
          * The fields are declared as HashMap rather than Map, so each setter accepts only a
          * HashMap. Each getter returns the same map reference it was given.
          */
         private HashMap<String, ProductListResponse.ProductDetailBean> productPurchaseList;
         private HashMap<String, ProductListResponse.ProductDetailBean> productSubList;
         private HashMap<String, ProductListResponse.ProductDetailBean> productUpgradeList;
         /**
          * tierId and tierLevel are separate ints; this class enforces no ordering or relation
          * between them.
          */
         private int tierId;
         private int tierLevel;

         public final HashMap<String, ProductListResponse.ProductDetailBean> getProductPurchaseList() {
            return this.productPurchaseList;
         }

         public final HashMap<String, ProductListResponse.ProductDetailBean> getProductSubList() {
            return this.productSubList;
         }

         public final HashMap<String, ProductListResponse.ProductDetailBean> getProductUpgradeList() {
            return this.productUpgradeList;
         }

         public final int getTierId() {
            return this.tierId;
         }

         public final int getTierLevel() {
            return this.tierLevel;
         }

         public final void setProductPurchaseList(HashMap<String, ProductListResponse.ProductDetailBean> productPurchaseList) {
            this.productPurchaseList = productPurchaseList;
         }

         public final void setProductSubList(HashMap<String, ProductListResponse.ProductDetailBean> productSubList) {
            this.productSubList = productSubList;
         }

         public final void setProductUpgradeList(HashMap<String, ProductListResponse.ProductDetailBean> productUpgradeList) {
            this.productUpgradeList = productUpgradeList;
         }

         public final void setTierId(int tierId) {
            this.tierId = tierId;
         }

         public final void setTierLevel(int tierLevel) {
            this.tierLevel = tierLevel;
         }
      }
   }
}
