/*
 * Carries one int, messageMergeSwitch, next to the BaseEntry fields; it is stored and returned
 * unchanged and reads as 0 until set.
 */
package com.ai.addx.model.request;

/**
 * Request body for meger push.
 */
public class MegerPushEntry extends BaseEntry {
    private int messageMergeSwitch;

    public int getMessageMergeSwitch() {
        return messageMergeSwitch;
    }

    public void setMessageMergeSwitch(int messageMergeSwitch) {
        this.messageMergeSwitch = messageMergeSwitch;
    }
}
