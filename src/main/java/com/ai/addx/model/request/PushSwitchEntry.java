/*
 * Pairs a device serial number with an on/off flag for the push switch.
 */
package com.ai.addx.model.request;

/**
 * Request body for push switch.
 */
public class PushSwitchEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Primitive boolean, so an unset flag goes out as false; its getter uses the get prefix rather
     * than is.
     */
    private boolean switchOn;

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean getSwitchOn() {
        return switchOn;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }
}
