/*
 * Describes the latest pushed cover image of one device: its serial number, the image URL and the
 * push time. lastPushTime is a boxed Long, so it is null rather than 0 when the reply omits it.
 * DeviceThumbImageResponse carries a list of these, one entry per device.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * The latest cover image of one device.
 */
public class DeviceCoverImageModel implements JsonBean {
    private String lastPushImageUrl;
    private Long lastPushTime;

    public String getLastPushImageUrl() {
        return lastPushImageUrl;
    }

    public void setLastPushImageUrl(String lastPushImageUrl) {
        this.lastPushImageUrl = lastPushImageUrl;
    }

    public Long getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(Long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
