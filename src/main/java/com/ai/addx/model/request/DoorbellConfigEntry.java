/*
 * Wraps one doorbell configuration together with a device serial number. The constructor fills
 * both fields, so a fresh entry has an empty serial number and a default config rather than nulls,
 * though the setters accept null.
 */
package com.ai.addx.model.request;

import com.ai.addx.model.JsonBean;

public final class DoorbellConfigEntry extends BaseEntry {

    private DoorbellConfigBean doorbellConfig;
    private String serialNumber;

    public DoorbellConfigEntry() {
        this.serialNumber = "";
        this.doorbellConfig = new DoorbellConfigBean();
    }

    public final DoorbellConfigBean getDoorbellConfig() {
        return this.doorbellConfig;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final void setDoorbellConfig(DoorbellConfigBean doorbellConfigBean) {
        this.doorbellConfig = doorbellConfigBean;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public static final class DoorbellConfigBean implements JsonBean {

        /**
         * Boxed Boolean that starts at FALSE and so reads false until set, while
         * setAlarmWhenRemoveToggleOn(null) can still make it null.
         */
        private Boolean alarmWhenRemoveToggleOn = Boolean.FALSE;

        public final Boolean getAlarmWhenRemoveToggleOn() {
            return this.alarmWhenRemoveToggleOn;
        }

        public final void setAlarmWhenRemoveToggleOn(Boolean alarmWhenRemoveToggleOn) {
            this.alarmWhenRemoveToggleOn = alarmWhenRemoveToggleOn;
        }
    }
}
