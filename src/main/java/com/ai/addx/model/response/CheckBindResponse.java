/*
 * Carries the reply to a bind check. Besides BaseResponse's result and msg, data holds one
 * DataBean with the opretionId, the serial number and the deviceBindStep. All three are plain
 * strings as the reply gives them, and each stays null when the reply leaves it out.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response for check bind.
 */
public class CheckBindResponse extends BaseResponse {
    /**
     * Null when the reply has no data object, so check it before reading the bind step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        private String opretionId;
        private String serialNumber;
        private String deviceBindStep;

        public String getDeviceBindStep() {
            return deviceBindStep;
        }

        public String getOpretionId() {
            return opretionId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setDeviceBindStep(String deviceBindStep) {
            this.deviceBindStep = deviceBindStep;
        }

        public void setOpretionId(String opretionId) {
            this.opretionId = opretionId;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

    }
}
