/*
 * Response model for a device query: BaseResponse fields plus a DataBean describing one device and
 * a DeviceSupportBean of integer limits. A DataBean can list further devices of the same shape in
 * preBindDeviceList. All members are plain accessors that store and return values unchanged, with
 * no validation.
 */
package com.ai.addxnet.model;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.response.BaseResponse;

import java.util.List;

public final class QueryDeviceResponse extends BaseResponse {

    /**
     * Null until setData is called; getData returns the stored reference itself.
     */
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Describes one device; the same class is reused for the entries of preBindDeviceList.
     */
    public static final class DataBean implements JsonBean {

        private String       apInfo;
        private String       displayModelNo;
        /**
         * Null when never set, unlike the int fields inside DeviceSupportBean, which default to 0.
         */
        private DeviceSupportBean factorySupport;
        private String       firmwareId;
        private String       imageUrl;
        private String       macAddress;
        /**
         * Boxed, so an unset category reads as null instead of 0.
         */
        private Integer      modelCategory;
        private String       modelNo;
        /**
         * Entries are DataBean too, so each can carry its own preBindDeviceList, making the
         * structure a tree of any depth.
         */
        private List<DataBean> preBindDeviceList;
        private String       serialNumber;
        private String       userSn;
        private String       wireMacAddress;
        /**
         * Starts as FALSE so an unset flag reads false, but setProduced(null) can still make the
         * getter return null.
         */
        private Boolean      produced = Boolean.FALSE;
        private Boolean      matterAuth = Boolean.FALSE;

        public final String getApInfo() {
            return this.apInfo;
        }

        public final String getDisplayModelNo() {
            return this.displayModelNo;
        }

        public final DeviceSupportBean getFactorySupport() {
            return this.factorySupport;
        }

        public final String getFirmwareId() {
            return this.firmwareId;
        }

        public final String getImageUrl() {
            return this.imageUrl;
        }

        public final String getMacAddress() {
            return this.macAddress;
        }

        /**
         * Returns null only if setMatterAuth was called with null; otherwise it returns FALSE or
         * the last value set.
         */
        public final Boolean getMatterAuth() {
            return this.matterAuth;
        }

        public final Integer getModelCategory() {
            return this.modelCategory;
        }

        public final String getModelNo() {
            return this.modelNo;
        }

        /**
         * Returns the stored list itself, so changes made by the caller show up in this bean.
         */
        public final List<DataBean> getPreBindDeviceList() {
            return this.preBindDeviceList;
        }

        public final Boolean getProduced() {
            return this.produced;
        }

        public final String getSerialNumber() {
            return this.serialNumber;
        }

        public final String getUserSn() {
            return this.userSn;
        }

        public final String getWireMacAddress() {
            return this.wireMacAddress;
        }

        public final void setApInfo(String apInfo) {
            this.apInfo = apInfo;
        }

        public final void setDisplayModelNo(String displayModelNo) {
            this.displayModelNo = displayModelNo;
        }

        public final void setFactorySupport(DeviceSupportBean factorySupport) {
            this.factorySupport = factorySupport;
        }

        public final void setFirmwareId(String firmwareId) {
            this.firmwareId = firmwareId;
        }

        public final void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public final void setMatterAuth(Boolean matterAuth) {
            this.matterAuth = matterAuth;
        }

        public final void setModelCategory(Integer modelCategory) {
            this.modelCategory = modelCategory;
        }

        public final void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

        /**
         * Keeps the caller's list reference; no copy is made.
         */
        public final void setPreBindDeviceList(List<DataBean> preBindDeviceList) {
            this.preBindDeviceList = preBindDeviceList;
        }

        public final void setProduced(Boolean produced) {
            this.produced = produced;
        }

        public final void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public final void setUserSn(String userSn) {
            this.userSn = userSn;
        }

        public final void setWireMacAddress(String wireMacAddress) {
            this.wireMacAddress = wireMacAddress;
        }
    }
    /**
     * Fields are primitive ints, so a missing value and an explicit 0 look the same to callers.
     */
    public static final class DeviceSupportBean implements JsonBean {

        private int subDeviceMaxNum;
        private int supportedBindType;

        public final int getSubDeviceMaxNum() {
            return this.subDeviceMaxNum;
        }

        public final int getSupportedBindType() {
            return this.supportedBindType;
        }

        public final void setSubDeviceMaxNum(int subDeviceMaxNum) {
            this.subDeviceMaxNum = subDeviceMaxNum;
        }

        /**
         * Stored as given; this class attaches no meaning to particular values.
         */
        public final void setSupportedBindType(int supportedBindType) {
            this.supportedBindType = supportedBindType;
        }
    }
}
