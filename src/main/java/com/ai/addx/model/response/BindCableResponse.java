/*
 * Models the reply to a bind request. Its data holds content, image and operation values together
 * with firmware package details: device version, download location, size and package checksum.
 * Each field is set and read on its own, and nothing links one field to another or checks that the
 * firmware fields are filled in together.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public final class BindCableResponse extends BaseResponse {
    /**
     * Null when the reply carried no data, so callers must check it before reading any field.
     */
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    /**
     * contents, image, operationId and the firmware fields are plain values; nothing here parses or
     * checks them.
     */
    public static final class DataBean implements JsonBean {
        private String contents;
        private String image;
        private String operationId;
        private String deviceVersion;
        private String downloadUrl;
        /**
         * Primitive int, so a missing size reads as 0, the same as an explicit zero.
         */
        private int size;
        private String packageMd5;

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

        /**
         * The firmware accessors follow the first three setters. The field order, not the accessor
         * order, lists what the class holds.
         */
        public final String getDeviceVersion() {
            return this.deviceVersion;
        }

        public final String getDownloadUrl() {
            return this.downloadUrl;
        }

        public final int getSize() {
            return this.size;
        }

        public final String getPackageMd5() {
            return this.packageMd5;
        }

        public final void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public final void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public final void setSize(int size) {
            this.size = size;
        }

        public final void setPackageMd5(String packageMd5) {
            this.packageMd5 = packageMd5;
        }
    }
}
