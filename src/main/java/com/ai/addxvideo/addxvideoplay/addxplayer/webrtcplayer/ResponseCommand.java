/*
 * Holds one command response as a JsonBean with plain get/set pairs. It carries the action,
 * connection and request IDs, a SaveRocker payload, a return value and a timestamp.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer;

import com.ai.addx.model.JsonBean;

public class ResponseCommand implements JsonBean {
    private String action;
    private String connectionID;
    /**
     * The payload is typed only as CommandDataBeans.SaveRocker, so only data of that shape fits
     * this field.
     */
    private CommandDataBeans.SaveRocker data;
    private String requestID;
    /**
     * Boxed Integer rather than int, so an absent return value stays null; callers must null-check
     * before unboxing.
     */
    private Integer returnValue;
    private Long timeStamp;

    public final String getAction() {
        return this.action;
    }

    public final String getConnectionID() {
        return this.connectionID;
    }

    public final CommandDataBeans.SaveRocker getData() {
        return this.data;
    }

    public final String getRequestID() {
        return this.requestID;
    }

    public final Integer getReturnValue() {
        return this.returnValue;
    }

    public final Long getTimeStamp() {
        return this.timeStamp;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setConnectionID(String connectionID) {
        this.connectionID = connectionID;
    }

    public final void setData(CommandDataBeans.SaveRocker data) {
        this.data = data;
    }

    public final void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public final void setReturnValue(Integer returnValue) {
        this.returnValue = returnValue;
    }

    public final void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
