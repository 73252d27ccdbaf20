/*
 * Wraps a DeviceAttributesBean reply. DataBean adds nothing, so data holds the serial number and
 * the three attribute groups.
 */
package com.ai.addx.model.response;

/**
 * Response for device attributes.
 */
public class DeviceAttributesResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends DeviceAttributesBean {
    }
}
