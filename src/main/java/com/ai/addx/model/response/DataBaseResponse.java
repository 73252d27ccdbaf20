/*
 * Carries a reply whose data is a single string, next to BaseResponse's result and msg.
 */
package com.ai.addx.model.response;

/**
 * Response whose data is one string.
 */
public class DataBaseResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
