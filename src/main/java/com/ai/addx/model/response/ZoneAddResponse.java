/*
 * Holds the reply to adding a zone. Data is one ZoneBean, and it is null when the reply carries
 * none.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.ZoneBean;

/**
 * Response for zone add: the result and msg of BaseResponse, and the zone the cloud made, by the id
 * it gave it.
 */
public class ZoneAddResponse extends BaseResponse {
    private ZoneBean data;

    public ZoneBean getData() {
        return data;
    }

    public void setData(ZoneBean data) {
        this.data = data;
    }
}
