/*
 * Carries a list of ZoneBean as data, beside BaseResponse's result and msg. The list is null when
 * the reply has none.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.ZoneBean;
import java.util.List;

/**
 * Response for user all a z.
 */
public class UserAllAZResponse extends BaseResponse {
    private List<ZoneBean> data;

    public List<ZoneBean> getData() {
        return data;
    }

    public void setData(List<ZoneBean> data) {
        this.data = data;
    }
}
