/*
 * Carries one DeviceBean as data, beside BaseResponse's result and msg. Data is null when the
 * reply has none.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.DeviceBean;

/**
 * Response for get single device.
 */
public class GetSingleDeviceResponse extends BaseResponse {
    private DeviceBean data;

    public DeviceBean getData() {
        return data;
    }

    public void setData(DeviceBean data) {
        this.data = data;
    }
}
