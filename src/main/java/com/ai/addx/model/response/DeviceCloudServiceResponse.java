/*
 * Models a device's cloud-service reply. Its data holds VIP flags, a VIP tag, a free license id,
 * an end time, a tier name key and a list of tiers, each with its own end time and tier name key.
 * Every field uses a wrapper type, so missing values stay null rather than 0 or false. Nothing
 * here orders the tier list or ties the top-level end time and key to any tier in it.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class DeviceCloudServiceResponse extends BaseResponse {
    private CloudServiceData data;

    public final CloudServiceData getData() {
        return this.data;
    }

    public final void setData(CloudServiceData data) {
        this.data = data;
    }

    public static final class CloudServiceData implements JsonBean {
        /**
         * Nullable. Unboxing it to int when it is null throws a NullPointerException, so callers
         * must check it first.
         */
        private Integer endTime;
        private Integer freeLicenseId;
        /**
         * Boolean wrappers have three states: true, false and null for absent. hasVip and
         * vipNotifyShow are independent of each other.
         */
        private Boolean hasVip;
        /**
         * May be null or empty. Its entries repeat the top-level endTime and tierNameKey pair, per
         * tier, without any link to those top-level values.
         */
        private List<CloudServiceTierBean> tierList;
        private String tierNameKey;
        private Boolean vipNotifyShow;
        private Integer vipTag;

        public final Integer getEndTime() {
            return this.endTime;
        }

        public final Integer getFreeLicenseId() {
            return this.freeLicenseId;
        }

        public final Boolean getHasVip() {
            return this.hasVip;
        }

        public final List<CloudServiceTierBean> getTierList() {
            return this.tierList;
        }

        public final String getTierNameKey() {
            return this.tierNameKey;
        }

        public final Boolean getVipNotifyShow() {
            return this.vipNotifyShow;
        }

        public final Integer getVipTag() {
            return this.vipTag;
        }

        public final void setEndTime(Integer endTime) {
            this.endTime = endTime;
        }

        public final void setFreeLicenseId(Integer freeLicenseId) {
            this.freeLicenseId = freeLicenseId;
        }

        public final void setHasVip(Boolean hasVip) {
            this.hasVip = hasVip;
        }

        public final void setTierList(List<CloudServiceTierBean> tierList) {
            this.tierList = tierList;
        }

        public final void setTierNameKey(String tierNameKey) {
            this.tierNameKey = tierNameKey;
        }

        public final void setVipNotifyShow(Boolean vipNotifyShow) {
            this.vipNotifyShow = vipNotifyShow;
        }

        public final void setVipTag(Integer vipTag) {
            this.vipTag = vipTag;
        }
    }

    public static final class CloudServiceTierBean implements JsonBean {
        private Integer endTime;
        private String tierNameKey;

        public final Integer getEndTime() {
            return this.endTime;
        }

        public final String getTierNameKey() {
            return this.tierNameKey;
        }

        public final void setEndTime(Integer endTime) {
            this.endTime = endTime;
        }

        public final void setTierNameKey(String tierNameKey) {
            this.tierNameKey = tierNameKey;
        }
    }
}
