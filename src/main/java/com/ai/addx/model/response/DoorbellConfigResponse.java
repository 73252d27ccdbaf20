/*
 * Models a doorbell configuration reply: data holds a DoorbellConfigBean, which holds a
 * DoorbellConfig with a single toggle for alarming on removal.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public final class DoorbellConfigResponse extends BaseResponse {
    private DoorbellConfigBean data;

    public final DoorbellConfigBean getData() {
        return this.data;
    }

    public final void setData(DoorbellConfigBean data) {
        this.data = data;
    }

    public static final class DoorbellConfig implements JsonBean {
        private Boolean alarmWhenRemoveToggleOn;

        /**
         * Defaults the toggle to false, so a payload without the field reads as off. An explicit
         * null from the payload or from the setter can still make it null.
         */
        public DoorbellConfig() {
            this.alarmWhenRemoveToggleOn = false;
        }

        public final Boolean getAlarmWhenRemoveToggleOn() {
            return this.alarmWhenRemoveToggleOn;
        }

        public final void setAlarmWhenRemoveToggleOn(Boolean alarmWhenRemoveToggleOn) {
            this.alarmWhenRemoveToggleOn = alarmWhenRemoveToggleOn;
        }
    }

    public static final class DoorbellConfigBean implements JsonBean {
        /**
         * May be null even when data is present, so readers need two null checks to reach the
         * toggle.
         */
        private DoorbellConfig doorbellConfig;

        public final DoorbellConfig getDoorbellConfig() {
            return this.doorbellConfig;
        }

        public final void setDoorbellConfig(DoorbellConfig doorbellConfig) {
            this.doorbellConfig = doorbellConfig;
        }
    }
}
