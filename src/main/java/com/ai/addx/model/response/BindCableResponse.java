package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Response whose payload may be null; each string in it stays null when its key is missing.
 */
public final class BindCableResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * contents, image and operationId are plain strings; nothing here parses or checks them.
     */
    public static final class DataBean implements JsonBean {
        private String contents;
        private String image;
        private String operationId;

        public final String getContents() {
            return this.contents;
        }

        public final String getImage() {
            return this.image;
        }

        public final String getOperationId() {
            return this.operationId;
        }

        public final void setContents(String contents) {
            this.contents = contents;
        }

        public final void setImage(String image) {
            this.image = image;
        }

        public final void setOperationId(String operationId) {
            this.operationId = operationId;
        }
    }
}
