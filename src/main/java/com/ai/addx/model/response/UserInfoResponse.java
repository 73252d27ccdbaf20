/*
 * Carries the account's user as data. DataBean extends UserBean without adding fields, so it can
 * be read as a UserBean.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.UserBean;

/**
 * Response for user info.
 */
public class UserInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The account's user, as UserBean holds it. */
    public static class DataBean extends UserBean {
    }
}
