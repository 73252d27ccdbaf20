package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * The latest cover image of one device.
 */
public class DeviceCoverImageModel implements JsonBean {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
