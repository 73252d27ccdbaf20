/*
 * Carries the result of an OTA check. Data is a DataBean whose list field holds one OtaBean, not a
 * collection, and it is null when the reply omits it.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.OtaBean;

/**
 * Response for ota check.
 */
public class OtaCheckResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        private OtaBean list;

        public OtaBean getList() {
            return list;
        }

        public void setList(OtaBean list) {
            this.list = list;
        }

    }
}
