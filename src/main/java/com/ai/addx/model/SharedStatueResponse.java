/*
 * Response bean extending BaseResponse that carries one ShareDeviceStatueBean in data, which stays
 * null until set.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

public class SharedStatueResponse extends BaseResponse {
    private ShareDeviceStatueBean data;

    public ShareDeviceStatueBean getData() {
        return this.data;
    }

    public void setData(ShareDeviceStatueBean shareDeviceStatueBean) {
        this.data = shareDeviceStatueBean;
    }
}
