/*
 * Response bean extending BaseResponse whose data member wraps a list of DeviceBean nodes, read as
 * getData().getNodeList().
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

import java.util.List;

public final class KxDeviceListResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    public static final class DataBean implements JsonBean {
        private List<DeviceBean> nodeList;

        /**
         * Stays null until setNodeList is called, so callers must null-check it as well as data
         * before iterating.
         */
        public final List<DeviceBean> getNodeList() {
            return this.nodeList;
        }

        public final void setNodeList(List<DeviceBean> list) {
            this.nodeList = list;
        }
    }
}
