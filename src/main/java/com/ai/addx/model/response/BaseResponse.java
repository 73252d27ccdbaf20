/*
 * Holds the fields that every reply in this package inherits: a numeric result, a message and a
 * trace parent. success() counts only a result of 0 as success.
 */
package com.ai.addx.model.response;

import java.io.Serializable;

/**
 * API响应基础类
 */
public class BaseResponse implements Serializable {
    /**
     * Starts at -1, so if deserialization never sets result, success() returns false instead of
     * reporting success.
     */
    private int result = -1;
    private String msg;

    private String traceParent;

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public String getTraceParent() {
        return traceParent;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTraceParent(String traceParent) {
        this.traceParent = traceParent;
    }

    public boolean success()
    {
        return result == 0;
    }

    @Override
    public String toString() {
        // Prints only these base fields. A subclass's data is left out unless that subclass
        // overrides toString.
        return "BaseResponse{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", traceParent='" + traceParent + '\'' +
                '}';
    }
}
