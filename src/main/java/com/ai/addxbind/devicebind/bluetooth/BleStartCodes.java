package com.ai.addxbind.devicebind.bluetooth;

// Accessors for the START_AIC and START_XX markers.
public final class BleStartCodes {
    /**
     * Both accessors return fixed literals, so every call gives the same value.
     */
    public static final String access$getSTART_AIC$p() {
        return "AX";
    }

    public static final String access$getSTART_XX$p() {
        return "XX";
    }
}
