/*
 * Bundles a device serial number with a named rotation point and its coordinate, all as strings
 * next to the BaseEntry fields.
 */
package com.ai.addx.model.request;

/**
 * Request body for pre location entity.
 */
public class PreLocationEntity extends BaseEntry {
    private String serialNumber;
    private String rotationPointName;
    /**
     * Kept as an opaque string; nothing here parses or checks its format, so callers must build it
     * in the form the receiver expects.
     */
    private String coordinate;

    public String getCoordinate() {
        return coordinate;
    }

    public String getRotationPointName() {
        return rotationPointName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setRotationPointName(String rotationPointName) {
        this.rotationPointName = rotationPointName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
