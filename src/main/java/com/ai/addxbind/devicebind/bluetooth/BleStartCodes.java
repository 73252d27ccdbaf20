/*
 * Holds two fixed two-letter string constants, each paired with a static method that returns it
 * unchanged; the class keeps no state.
 */
package com.ai.addxbind.devicebind.bluetooth;

// Accessors for the START_AIC and START_XX markers.
public final class BleStartCodes {
    public static final String START_AIC = "AX";
    public static final String START_XX = "XX";

    public static final String access$getSTART_AIC$p() {
        return START_AIC;
    }

    public static final String access$getSTART_XX$p() {
        return START_XX;
    }
}
