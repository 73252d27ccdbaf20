/*
 * Holds a payment banner reply: the single DataBean says whether to notify, how many times, with
 * what message, under which notify and pay type codes, for which slot, with an upgrade button
 * text, and with recommended products in three forms. Every field is a wrapper or reference type,
 * so each reads as null when never set and must be checked before unboxing. The product types come
 * from ShouldReminderResponse and are reused here rather than declared again.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.cloudsave.ShouldReminderResponse;

import java.util.List;

public final class LibraryPayBannerResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    /**
     * Every field is a wrapper type, so an absent value stays null instead of defaulting to false
     * or zero.
     */
    public static final class DataBean implements JsonBean {
        /**
         * Boxed Boolean, so a caller writing if (getNotify()) throws NullPointerException when it
         * was never set.
         */
        private Boolean notify;
        private Integer notifyCount;
        private String notifyMessage;
        private Integer notifyType;
        private Integer payType;
        /**
         * The single product, its DO form and the V1 list sit side by side; nothing in this class
         * keeps them consistent with one another.
         */
        private ShouldReminderResponse.RecommendProduct recommendProduct;
        private ShouldReminderResponse.RecommendProductDO recommendProductDO;
        /**
         * The setter stores the list reference as given, so changes made through either reference
         * are seen by both.
         */
        private List<ShouldReminderResponse.RecommendProduct> recommendProductV1;
        private String slotName;
        private String upgradeFreeBtn;

        public final Boolean getNotify() {
            return this.notify;
        }

        public final Integer getNotifyCount() {
            return this.notifyCount;
        }

        public final String getNotifyMessage() {
            return this.notifyMessage;
        }

        public final Integer getNotifyType() {
            return this.notifyType;
        }

        public final Integer getPayType() {
            return this.payType;
        }

        public final ShouldReminderResponse.RecommendProduct getRecommendProduct() {
            return this.recommendProduct;
        }

        public final ShouldReminderResponse.RecommendProductDO getRecommendProductDO() {
            return this.recommendProductDO;
        }

        public final List<ShouldReminderResponse.RecommendProduct> getRecommendProductV1() {
            return this.recommendProductV1;
        }

        public final String getSlotName() {
            return this.slotName;
        }

        public final String getUpgradeFreeBtn() {
            return this.upgradeFreeBtn;
        }

        public final void setNotify(Boolean bool) {
            this.notify = bool;
        }

        public final void setNotifyCount(Integer num) {
            this.notifyCount = num;
        }

        public final void setNotifyMessage(String str) {
            this.notifyMessage = str;
        }

        public final void setNotifyType(Integer num) {
            this.notifyType = num;
        }

        public final void setPayType(Integer num) {
            this.payType = num;
        }

        public final void setRecommendProduct(ShouldReminderResponse.RecommendProduct recommendProduct) {
            this.recommendProduct = recommendProduct;
        }

        public final void setRecommendProductDO(ShouldReminderResponse.RecommendProductDO recommendProductDO) {
            this.recommendProductDO = recommendProductDO;
        }

        public final void setRecommendProductV1(List<ShouldReminderResponse.RecommendProduct> list) {
            this.recommendProductV1 = list;
        }

        public final void setSlotName(String str) {
            this.slotName = str;
        }

        public final void setUpgradeFreeBtn(String str) {
            this.upgradeFreeBtn = str;
        }
    }
}
