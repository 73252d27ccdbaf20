/*
 * Names a device by serial number and gives a count of seconds.
 */
package com.ai.addx.model.request;

/**
 * Request body for keep alive.
 */
public class KeepAliveEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Primitive int, so a seconds value that is never set is 0.
     */
    private int seconds;

    public int getSeconds() {
        return seconds;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
