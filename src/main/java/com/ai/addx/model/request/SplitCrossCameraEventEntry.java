/*
 * Identifies a video event on one device and trace with three strings: videoEvent, serialNumber
 * and traceId.
 */
package com.ai.addx.model.request;

/**
 * Request body for split cross camera event.
 */
public class SplitCrossCameraEventEntry extends BaseEntry {
    private String videoEvent;
    private String serialNumber;
    private String traceId;

    /**
     * Leaves all three fields null until their setters run.
     */
    public SplitCrossCameraEventEntry() {
    }

    /**
     * Fills all three fields in one call; the order is videoEvent, then serialNumber, then
     * traceId, and swapping two of these strings still compiles, so check the order at each call.
     */
    public SplitCrossCameraEventEntry(String videoEvent, String serialNumber, String traceId) {
        this.videoEvent = videoEvent;
        this.serialNumber = serialNumber;
        this.traceId = traceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getVideoEvent() {
        return videoEvent;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setVideoEvent(String videoEvent) {
        this.videoEvent = videoEvent;
    }
}
