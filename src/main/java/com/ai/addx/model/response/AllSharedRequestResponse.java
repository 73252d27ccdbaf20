/*
 * Carries a shared-request reply: the common result fields plus a ShareDeviceBeanList payload in
 * data.
 */
package com.ai.addx.model.response;

public class AllSharedRequestResponse extends BaseResponse {
    private ShareDeviceBeanList data;

    public ShareDeviceBeanList getData() {
        return this.data;
    }

    public void setData(ShareDeviceBeanList data) {
        this.data = data;
    }
}
