/*
 * Models a reply whose data lists device serial numbers and carries two optional flags, one about
 * showing something and one about jumping to the bird tab. All three fields may be null.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class BirdsTabResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean implements JsonBean {
        private List<String> deviceSerialNumbers;
        /**
         * Boolean wrappers keep "absent" (null) separate from false. Callers must check for null
         * before unboxing, because unboxing a null Boolean throws a NullPointerException.
         */
        private Boolean jumpToBirdTab;
        private Boolean needShow;

        public final List<String> getDeviceSerialNumbers() {
            return this.deviceSerialNumbers;
        }

        public final Boolean getJumpToBirdTab() {
            return this.jumpToBirdTab;
        }

        public final Boolean getNeedShow() {
            return this.needShow;
        }

        public final void setDeviceSerialNumbers(List<String> deviceSerialNumbers) {
            this.deviceSerialNumbers = deviceSerialNumbers;
        }

        public final void setJumpToBirdTab(Boolean jumpToBirdTab) {
            this.jumpToBirdTab = jumpToBirdTab;
        }

        public final void setNeedShow(Boolean needShow) {
            this.needShow = needShow;
        }
    }
}
