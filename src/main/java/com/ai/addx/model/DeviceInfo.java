/*
 * Pairs a device's descriptive bean with its configuration bean as one JSON bean; both fields
 * start null and change only through the setters.
 */
package com.ai.addx.model;

public class DeviceInfo implements JsonBean {
    private DeviceBean info;
    private DeviceConfigBean settings;

    public DeviceBean getInfo() {
        return info;
    }

    public DeviceConfigBean getSettings() {
        return settings;
    }

    public void setInfo(DeviceBean info) {
        this.info = info;
    }

    public void setSettings(DeviceConfigBean settings) {
        this.settings = settings;
    }
}
