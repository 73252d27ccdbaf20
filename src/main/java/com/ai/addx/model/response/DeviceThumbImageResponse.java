/*
 * Carries a list of DeviceCoverImageModel, one per device, next to BaseResponse's result and msg.
 * The list is null when data is absent.
 */
package com.ai.addx.model.response;

import java.util.List;

/**
 * Response for device thumb image.
 */
public class DeviceThumbImageResponse extends BaseResponse {
    private List<DeviceCoverImageModel> data;

    public List<DeviceCoverImageModel> getData() {
        return data;
    }

    public void setData(List<DeviceCoverImageModel> data) {
        this.data = data;
    }
}
