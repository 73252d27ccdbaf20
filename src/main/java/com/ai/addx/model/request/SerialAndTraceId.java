/*
 * Names one trace on one device by pairing a serial number with a trace id.
 */
package com.ai.addx.model.request;

/**
 * Request body for serial and trace id.
 */
public class SerialAndTraceId extends BaseEntry {
    private String serialNumber;
    private String traceId;

    public SerialAndTraceId() {
    }

    /**
     * Fills both fields at once; the no-argument constructor instead leaves both null until they
     * are filled through the setters.
     */
    public SerialAndTraceId(String serialNumber, String traceId) {
        this.serialNumber = serialNumber;
        this.traceId = traceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
