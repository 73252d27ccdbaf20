/*
 * Carries a discount offer reply: DataBean holds alert and banner ids with flags saying whether
 * each should show, an invalid-time value, the old monthly and new annual product ids, a product
 * name and a subscription group id. Every field is a wrapper type or String, so anything absent
 * stays null.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

public final class PayMarketDiscountResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    public static final class DataBean implements JsonBean {
        /**
         * The Long ids are boxed; compare them with equals, since == on two Long objects compares
         * references outside the small cached range.
         */
        private Long discountAlertId;
        private Long discountBannerId;
        /**
         * This class fixes no unit; it stores whatever number the setter receives, or null.
         */
        private Long inValidTime;
        /**
         * Paired with oldMonthProductId; nothing here checks that both are set together.
         */
        private Long newAnnualProductId;
        private Long oldMonthProductId;
        private String productName;
        /**
         * Boxed Boolean, so a null must be checked before use in a condition, since unboxing null
         * throws NullPointerException.
         */
        private Boolean shouldShowAlert;
        private Boolean shouldShowBanner;
        /**
         * Kept as a String, while the product ids are Long.
         */
        private String subscriptionGroupId;

        public final Long getDiscountAlertId() {
            return this.discountAlertId;
        }

        public final Long getDiscountBannerId() {
            return this.discountBannerId;
        }

        public final Long getInValidTime() {
            return this.inValidTime;
        }

        public final Long getNewAnnualProductId() {
            return this.newAnnualProductId;
        }

        public final Long getOldMonthProductId() {
            return this.oldMonthProductId;
        }

        public final String getProductName() {
            return this.productName;
        }

        public final Boolean getShouldShowAlert() {
            return this.shouldShowAlert;
        }

        public final Boolean getShouldShowBanner() {
            return this.shouldShowBanner;
        }

        public final String getSubscriptionGroupId() {
            return this.subscriptionGroupId;
        }

        public final void setDiscountAlertId(Long discountAlertId) {
            this.discountAlertId = discountAlertId;
        }

        public final void setDiscountBannerId(Long discountBannerId) {
            this.discountBannerId = discountBannerId;
        }

        public final void setInValidTime(Long inValidTime) {
            this.inValidTime = inValidTime;
        }

        public final void setNewAnnualProductId(Long newAnnualProductId) {
            this.newAnnualProductId = newAnnualProductId;
        }

        public final void setOldMonthProductId(Long oldMonthProductId) {
            this.oldMonthProductId = oldMonthProductId;
        }

        public final void setProductName(String str) {
            this.productName = str;
        }

        public final void setShouldShowAlert(Boolean bool) {
            this.shouldShowAlert = bool;
        }

        public final void setShouldShowBanner(Boolean bool) {
            this.shouldShowBanner = bool;
        }

        public final void setSubscriptionGroupId(String str) {
            this.subscriptionGroupId = str;
        }
    }
}
