/*
 * Carries the chat init reply, with each field mapped by JSONField to the JSON key of the same
 * name and exposed through get/set pairs. isIotIntercepted derives a flag from the result code.
 */
package com.ai.naturechat;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public final class NatureChatInitResponse {
    @JSONField(name = "birdMembershipType")
    private String birdMembershipType;
    @JSONField(name = "canAsk")
    private Boolean canAsk;
    @JSONField(name = "initialQuestions")
    private List<String> initialQuestions;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "result")
    private Integer result;
    /**
     * The annotation fixes the JSON key as isSharedSession, while the setter is named
     * setSharedSession rather than setIsSharedSession.
     */
    @JSONField(name = "isSharedSession")
    private Boolean isSharedSession;

    public final String getBirdMembershipType() {
        return this.birdMembershipType;
    }

    public final Boolean getCanAsk() {
        return this.canAsk;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it; it is null if the
     * key was absent.
     */
    public final List<String> getInitialQuestions() {
        return this.initialQuestions;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final Integer getResult() {
        return this.result;
    }

    /**
     * True only when result is present and negative: -2 gives true, 0 or 5 give false, and a
     * missing (null) result gives false rather than throwing on unboxing.
     */
    public final boolean isIotIntercepted() {
        Number number = this.result;
        return number != null && number.intValue() < 0;
    }

    public final Boolean isSharedSession() {
        return this.isSharedSession;
    }

    public final void setBirdMembershipType(String birdMembershipType) {
        this.birdMembershipType = birdMembershipType;
    }

    public final void setCanAsk(Boolean canAsk) {
        this.canAsk = canAsk;
    }

    public final void setInitialQuestions(List<String> initialQuestions) {
        this.initialQuestions = initialQuestions;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setResult(Integer result) {
        this.result = result;
    }

    public final void setSharedSession(Boolean sharedSession) {
        this.isSharedSession = sharedSession;
    }
}
