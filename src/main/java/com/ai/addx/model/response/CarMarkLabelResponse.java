/*
 * Carries a server reply whose data is a list of CarReIdBean, beside the result and msg that
 * BaseResponse holds.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.request.CarReIdBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Response for car mark label.
 */
public class CarMarkLabelResponse extends BaseResponse {
    private ArrayList<CarReIdBean> data;

    public ArrayList<CarReIdBean> getData() {
        return data;
    }

    public void setData(ArrayList<CarReIdBean> data) {
        this.data = data;
    }
}
