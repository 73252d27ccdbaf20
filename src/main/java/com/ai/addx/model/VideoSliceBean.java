/*
 * Holds one span as two long second counts, so its length is endTime minus startTime; for example,
 * 100 to 130 gives 30 seconds.
 */
package com.ai.addx.model;

/**
 * One recorded span on the SD card, start and end in seconds.
 */
public class VideoSliceBean implements JsonBean {
    private long startTime;
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Prints both fields on one line, such as VideoSliceBean{startTime=100, endTime=130}.
        return "VideoSliceBean{startTime=" + startTime + ", endTime=" + endTime + '}';
    }
}
