/*
 * Carries a message id, a live id, a success flag and an is_open_vpn string next to the BaseEntry
 * fields.
 */
package com.ai.addx.model.request;

/**
 * Request body for report get web rtc ticket.
 */
public class ReportGetWebRtcTicketEntry extends BaseEntry {
    private String msgId;
    private String liveId;
    /**
     * Primitive boolean, so a report built without setSuccess always goes out as false.
     */
    private boolean success;
    private String is_open_vpn;

    public ReportGetWebRtcTicketEntry() {
    }

    /**
     * Sets only msgId; liveId and is_open_vpn stay null, and success stays false until
     * setSuccess(true) is called.
     */
    public ReportGetWebRtcTicketEntry(String msgId) {
        this.msgId = msgId;
    }

    public String getIs_open_vpn() {
        return is_open_vpn;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setIs_open_vpn(String is_open_vpn) {
        this.is_open_vpn = is_open_vpn;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
