/*
 * Carries the messageMergeSwitch setting in its DataBean, beside BaseResponse's result and msg.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response for merge push.
 */
public class MergePushResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        /**
         * A boxed Integer, so a reply without the switch reads as null rather than 0, and unboxing
         * that null throws NullPointerException.
         */
        private Integer messageMergeSwitch;

        public Integer getMessageMergeSwitch() {
            return messageMergeSwitch;
        }

        public void setMessageMergeSwitch(Integer messageMergeSwitch) {
            this.messageMergeSwitch = messageMergeSwitch;
        }

    }
}
