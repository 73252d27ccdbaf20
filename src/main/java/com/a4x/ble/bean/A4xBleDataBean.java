/*
 * Mutable JSON bean for a BLE message made of a token, a message type, a command and a data
 * payload. Each is a string that starts with a non-null default.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

import stringutil.HashAndStringHelper;

public final class A4xBleDataBean implements JsonBean {
    /**
     * Defaults to "a4x" until set.
     */
    private String bleToken = "a4x";
    private String msgType = "";
    private String command = "";
    /**
     * Defaults to an empty JSON object string rather than null or an empty string.
     */
    private String data = "{}";
    
    public final String getBleToken() {
        return bleToken;
    }
    
    public final void setBleToken(String bleToken) {
        this.bleToken = bleToken;
    }
    
    public final String getMsgType() {
        return msgType;
    }
    
    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    
    public final String getCommand() {
        return command;
    }
    
    public final void setCommand(String command) {
        this.command = command;
    }
    
    public final String getData() {
        return data;
    }
    
    public final void setData(String data) {
        this.data = data;
    }
    
    @Override
    public String toString() {
        // The builder holds every field up to "data="; the data value and the closing ')' are
        // handed to the helper, which finishes the text.
        return HashAndStringHelper.appendStringCharToString(new StringBuilder("A4xBleDataBean(bleToken=").append(bleToken)
                .append(", msgType=").append(msgType).append(", command=").append(command).append(", data="), data, ')');
    }
}
