/*
 * Carries one DeviceConfigBean as data. DeviceConfigHelp keeps beans of this type per serial
 * number.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.DeviceConfigBean;

/**
 * A device's user settings (getUserConfig).
 */
public class UserConfigResponse extends BaseResponse {
    private DeviceConfigBean data;

    public DeviceConfigBean getData() {
        return data;
    }

    public void setData(DeviceConfigBean data) {
        this.data = data;
    }
}
