/*
 * Returns devices through getData().getList(), a list of DeviceBean inside a nested DataBean.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.JsonBean;
import java.util.List;

/**
 * Response for all device.
 */
public class AllDeviceResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        /**
         * Data or list may be null when never set, so check both levels before iterating.
         */
        private List<DeviceBean> list;

        public List<DeviceBean> getList() {
            return list;
        }

        public void setList(List<DeviceBean> list) {
            this.list = list;
        }

    }
}
