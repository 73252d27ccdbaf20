/*
 * The generic form of the single-data responses: data is of type T, beside BaseResponse's result
 * and msg.
 */
package com.ai.addx.model.response;

/**
 * Response whose data is one value of type T.
 */
public class NormalDataBaseResponse<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
