/*
 * Names one device by serial number and carries two Integer switches, alongside the BaseEntry
 * fields.
 */
package com.ai.addx.model.request;

/**
 * Request body for ai bird update.
 */
public class AiBirdUpdateEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Boxed Integers, so either switch can stay null while the other is set; unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer aiAnalyzeSwitch;
    private Integer aiNotifySwitch;

    public Integer getAiAnalyzeSwitch() {
        return aiAnalyzeSwitch;
    }

    public Integer getAiNotifySwitch() {
        return aiNotifySwitch;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setAiAnalyzeSwitch(Integer aiAnalyzeSwitch) {
        this.aiAnalyzeSwitch = aiAnalyzeSwitch;
    }

    public void setAiNotifySwitch(Integer aiNotifySwitch) {
        this.aiNotifySwitch = aiNotifySwitch;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
