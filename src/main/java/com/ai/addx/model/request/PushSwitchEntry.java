package com.ai.addx.model.request;

/**
 * Turns a device's push notifications on or off.
 */
public class PushSwitchEntry extends BaseEntry {
    private String serialNumber;
    private boolean switchOn;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean getSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }
}
