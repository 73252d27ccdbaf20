/*
 * Holds a live-upload report as a plain mutable bean: a device serial number and live id, then a
 * status and msg pair, an errorState and errorMsg pair, an int state and a reason. Each getter
 * returns exactly what its setter stored, with no checks. Unset strings read as null and an unset
 * state reads as 0, so a report that never sets state looks the same as one that sets it to 0.
 */
package com.ai.addx.model.request;

/**
 * Request body for live upload.
 */
public class LiveUploadEntry extends BaseEntry {
    private String serialNumber;
    private String liveId;
    private String status;
    private String msg;
    private String errorState;
    private String errorMsg;
    private int state;
    private String reason;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorState() {
        return errorState;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorState(String errorState) {
        this.errorState = errorState;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
