/*
 * Ties feedback to one record and one device, and carries the chosen codes, a remark and a type.
 * All access goes through plain getters and setters with no checks.
 */
package com.ai.addx.model.request;

import java.util.List;

/**
 * Request body for library feedback.
 */
public class LibraryFeedbackEntry extends BaseEntry {
    private String traceId;
    private String serialNumber;
    /**
     * The caller's list is stored as given, not copied, so changing it after setCodes changes the
     * request.
     */
    private List<Integer> codes;
    private String remark;
    private String feedbackType;
    /**
     * Integer, so it can stay null and distinct from 0. userId, by contrast, is a primitive int
     * and reads 0 when unset.
     */
    private Integer thumbsType;
    private int userId;

    public List<Integer> getCodes() {
        return codes;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getRemark() {
        return remark;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getThumbsType() {
        return thumbsType;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setCodes(List<Integer> codes) {
        this.codes = codes;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setThumbsType(Integer thumbsType) {
        this.thumbsType = thumbsType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
