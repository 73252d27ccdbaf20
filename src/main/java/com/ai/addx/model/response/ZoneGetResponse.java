/*
 * Carries the zones of a zone query. Data is a DataBean whose list holds ZoneBean entries. That is
 * one level deeper than UserAllAZResponse, whose data is the list itself.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.ZoneBean;
import java.util.List;

/**
 * Response for zone get.
 */
public class ZoneGetResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        private List<ZoneBean> list;

        public List<ZoneBean> getList() {
            return list;
        }

        public void setList(List<ZoneBean> list) {
            this.list = list;
        }

    }
}
