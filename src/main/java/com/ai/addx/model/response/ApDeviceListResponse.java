/*
 * Models a reply whose data wraps a list of per-device records: the response holds a ListBean, the
 * ListBean holds DataBean entries, and each DataBean carries one device's name, serial numbers,
 * network, locale, firmware and status values. Every member is a plain accessor with no logic.
 * Absent numbers read as 0 and absent strings as null.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class ApDeviceListResponse extends BaseResponse {
    /**
     * Null when the reply carried no data, so callers must check it before calling getList.
     */
    private ListBean data;

    public final ListBean getData() {
        return this.data;
    }

    public final void setData(ListBean data) {
        this.data = data;
    }

    public static final class ListBean {
        /**
         * May be null as well as empty, and callers must handle both cases.
         */
        private List<DataBean> list;

        public final List<DataBean> getList() {
            return this.list;
        }

        public final void setList(List<DataBean> list) {
            this.list = list;
        }
    }

    public static final class DataBean implements JsonBean {
        /**
         * Primitive int, so a missing value reads as 0 and cannot be told apart from a real 0.
         * lastAct behaves the same way.
         */
        private int batteryLevel;
        private String deviceName;
        private String firmwareId;
        private String language;
        private int lastAct;
        private String password;
        /**
         * Kept as a raw string. Nothing in this class parses or validates its contents.
         */
        private String settings;
        private String sn;
        private String ssid;
        private String timeZone;
        private String userSn;

        public final int getBatteryLevel() {
            return this.batteryLevel;
        }

        public final String getDeviceName() {
            return this.deviceName;
        }

        public final String getFirmwareId() {
            return this.firmwareId;
        }

        public final String getLanguage() {
            return this.language;
        }

        public final int getLastAct() {
            return this.lastAct;
        }

        public final String getPassword() {
            return this.password;
        }

        public final String getSettings() {
            return this.settings;
        }

        public final String getSn() {
            return this.sn;
        }

        public final String getSsid() {
            return this.ssid;
        }

        public final String getTimeZone() {
            return this.timeZone;
        }

        public final String getUserSn() {
            return this.userSn;
        }

        public final void setBatteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        public final void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public final void setFirmwareId(String firmwareId) {
            this.firmwareId = firmwareId;
        }

        public final void setLanguage(String language) {
            this.language = language;
        }

        public final void setLastAct(int lastAct) {
            this.lastAct = lastAct;
        }

        public final void setPassword(String password) {
            this.password = password;
        }

        public final void setSettings(String settings) {
            this.settings = settings;
        }

        public final void setSn(String sn) {
            this.sn = sn;
        }

        public final void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public final void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public final void setUserSn(String userSn) {
            this.userSn = userSn;
        }
    }
}
