package com.ai.addx.model.request;

/**
 * Takes one device's record out of a cross-camera event.
 */
public class SplitCrossCameraEventEntry extends BaseEntry {
    private String videoEvent;
    private String serialNumber;
    private String traceId;

    public SplitCrossCameraEventEntry(String videoEvent, String serialNumber, String traceId) {
        this.videoEvent = videoEvent;
        this.serialNumber = serialNumber;
        this.traceId = traceId;
    }

    public String getVideoEvent() {
        return videoEvent;
    }

    public void setVideoEvent(String videoEvent) {
        this.videoEvent = videoEvent;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
