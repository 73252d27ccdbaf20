package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response for password encrypt: data.encry is 1 when the account's password must be sent encrypted.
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
