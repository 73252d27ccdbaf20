/*
 * Carries whether passwords must go encrypted. data.encry is a primitive int, so a reply without
 * it reads as 0. A missing data object leaves getData returning null.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Whether the password must be sent encrypted: encry is 1 when it must.
 */
public class PasswordEncryptResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        private int encry;

        public int getEncry() {
            return encry;
        }

        public void setEncry(int encry) {
            this.encry = encry;
        }
    }
}
