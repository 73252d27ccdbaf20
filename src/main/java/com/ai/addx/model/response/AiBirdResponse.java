/*
 * Wraps one AiBirdSettingBean as its data, which holds two Integer switches, on top of what
 * BaseResponse carries.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response for ai bird.
 */
public class AiBirdResponse extends BaseResponse {
    private AiBirdSettingBean data;

    public AiBirdSettingBean getData() {
        return data;
    }

    public void setData(AiBirdSettingBean data) {
        this.data = data;
    }

    /**
     * Nested so that it can be typed as this response's data payload; it marks itself as a
     * JsonBean like the other models.
     */
    public static class AiBirdSettingBean implements JsonBean {
        /**
         * Boxed Integer rather than int, so a switch that was never set stays null; unboxing it
         * into an int without a null check throws NullPointerException.
         */
        private Integer aiAnalyzeSwitch;
        private Integer aiNotifySwitch;

        public Integer getAiAnalyzeSwitch() {
            return aiAnalyzeSwitch;
        }

        public Integer getAiNotifySwitch() {
            return aiNotifySwitch;
        }

        public void setAiAnalyzeSwitch(Integer aiAnalyzeSwitch) {
            this.aiAnalyzeSwitch = aiAnalyzeSwitch;
        }

        public void setAiNotifySwitch(Integer aiNotifySwitch) {
            this.aiNotifySwitch = aiNotifySwitch;
        }

    }
}
