/*
 * Carries the reply to a share token request. Its DataBean holds the shareId together with its
 * expireTime.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response for get share token.
 */
public class GetShareTokenResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        private String shareId;
        /**
         * A primitive long, so a reply without it reads as 0, not null. Callers cannot tell a
         * missing value from a zero.
         */
        private long expireTime;

        public long getExpireTime() {
            return expireTime;
        }

        public String getShareId() {
            return shareId;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

    }
}
