/*
 * Nests the payload two levels deep: the response holds a DataBean, which holds a DeviceApInfo. A
 * reader therefore calls getData().getDeviceApInfo() and must check each level for null.
 * BaseResponse supplies the result fields, and this class adds only data. DeviceApInfo keeps
 * identity strings and capability flags, all through plain getters and setters that neither check
 * nor convert.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Answer to queryDeviceUserSn: the AP info of the device a Bluetooth user serial number belongs
 * to.
 */
public class UserSnResponseData extends BaseResponse {
    /**
     * Null until setData is called, so callers of getData must check for null before going deeper.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A middle layer whose only content is deviceApInfo; it stays null until setDeviceApInfo is
     * called.
     */
    public static class DataBean implements JsonBean {
        private DeviceApInfo deviceApInfo;

        public DeviceApInfo getDeviceApInfo() {
            return deviceApInfo;
        }

        public void setDeviceApInfo(DeviceApInfo deviceApInfo) {
            this.deviceApInfo = deviceApInfo;
        }

    }

    /**
     * Every field is an object type, so any of them can be null; nothing here fills in defaults or
     * checks one field against another.
     */
    public static class DeviceApInfo implements JsonBean {
        private String serialNumber;
        private String userSn;
        private String modelNo;
        private String displayModelNo;
        private String icon;
        private String smallIcon;
        /**
         * Kept as an opaque string; nothing here parses it.
         */
        private String apInfo;
        /**
         * The two MAC strings are separate fields, set and read independently; neither falls back
         * to the other when null.
         */
        private String macAddress;
        private String wiredMacAddress;
        /**
         * These three flags are Integer, not int, so an absent flag stays null and is distinct
         * from 0. Unboxing a null one into an int throws NullPointerException.
         */
        private Integer supportApConnect;
        private Integer supportApSetWifi;
        private Integer supportGhz5;
        /**
         * Both position values are strings, not numbers; nothing here converts them.
         */
        private String apRuleTextDeviceStatePosition;
        private String networkModePosition;

        public String getApInfo() {
            return apInfo;
        }

        public String getApRuleTextDeviceStatePosition() {
            return apRuleTextDeviceStatePosition;
        }

        public String getDisplayModelNo() {
            return displayModelNo;
        }

        public String getIcon() {
            return icon;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getModelNo() {
            return modelNo;
        }

        public String getNetworkModePosition() {
            return networkModePosition;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        /**
         * Returns the boxed value exactly as stored, possibly null; compare it with equals or
         * check for null before unboxing.
         */
        public Integer getSupportApConnect() {
            return supportApConnect;
        }

        public Integer getSupportApSetWifi() {
            return supportApSetWifi;
        }

        public Integer getSupportGhz5() {
            return supportGhz5;
        }

        public String getUserSn() {
            return userSn;
        }

        public String getWiredMacAddress() {
            return wiredMacAddress;
        }

        public void setApInfo(String apInfo) {
            this.apInfo = apInfo;
        }

        public void setApRuleTextDeviceStatePosition(String apRuleTextDeviceStatePosition) {
            this.apRuleTextDeviceStatePosition = apRuleTextDeviceStatePosition;
        }

        public void setDisplayModelNo(String displayModelNo) {
            this.displayModelNo = displayModelNo;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

        public void setNetworkModePosition(String networkModePosition) {
            this.networkModePosition = networkModePosition;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public void setSupportApConnect(Integer supportApConnect) {
            this.supportApConnect = supportApConnect;
        }

        public void setSupportApSetWifi(Integer supportApSetWifi) {
            this.supportApSetWifi = supportApSetWifi;
        }

        public void setSupportGhz5(Integer supportGhz5) {
            this.supportGhz5 = supportGhz5;
        }

        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }

        public void setWiredMacAddress(String wiredMacAddress) {
            this.wiredMacAddress = wiredMacAddress;
        }

    }
}
