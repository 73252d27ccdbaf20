package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.TokenBean;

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

    public static class DataBean implements JsonBean {
        private int id;
        private String name;
        private String account;
        private String email;
        private String phone;
        private String trackerToken;
        private TokenBean token;

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public TokenBean getToken() {
            return token;
        }

        public String getTrackerToken() {
            return trackerToken;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setToken(TokenBean token) {
            this.token = token;
        }

        public void setTrackerToken(String trackerToken) {
            this.trackerToken = trackerToken;
        }

    }
}
