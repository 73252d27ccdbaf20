package com.ai.addx.model.request;

/**
 * Heartbeat body. timestamp is taken in epoch milliseconds when the object is created, and userId
 * is 0 until set.
 */
public final class FrpHeartbeatRequest {

    private long timestamp = System.currentTimeMillis();
    private long userId;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
