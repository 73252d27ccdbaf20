/*
 * Response model for a thread configuration query: BaseResponse fields plus a nested DataBean
 * holding the network settings. Each setter and getter stores and returns its field unchanged.
 */
package com.ai.addxnet.model;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.response.BaseResponse;

public final class GetThreadConfigResponse extends BaseResponse {

    /**
     * Stays null until setData is called, so callers must check it before reading the settings.
     */
    private DataBean       data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }
    /**
     * Every field is a boxed type or a String, so a value that was never set reads as null rather
     * than 0.
     */
    public static final class DataBean implements JsonBean {
        private Integer        channel;
        private String         extPanId;
        private String         meshLocalPrefix;
        private String         name;
        private String         networkKey;
        /**
         * Held as Integer like channel, so a missing value can be told apart from 0.
         */
        private Integer        panId;
        private String         pskc;

        public final Integer getChannel() {
            return this.channel;
        }

        public final String getExtPanId() {
            return this.extPanId;
        }

        public final String getMeshLocalPrefix() {
            return this.meshLocalPrefix;
        }

        public final String getName() {
            return this.name;
        }

        public final String getNetworkKey() {
            return this.networkKey;
        }

        public final Integer getPanId() {
            return this.panId;
        }

        public final String getPskc() {
            return this.pskc;
        }

        /**
         * Setters store the value as given, with no range or format check.
         */
        public final void setChannel(Integer channel) {
            this.channel = channel;
        }

        public final void setExtPanId(String extPanId) {
            this.extPanId = extPanId;
        }

        public final void setMeshLocalPrefix(String meshLocalPrefix) {
            this.meshLocalPrefix = meshLocalPrefix;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setNetworkKey(String networkKey) {
            this.networkKey = networkKey;
        }

        public final void setPanId(Integer panId) {
            this.panId = panId;
        }

        public final void setPskc(String pskc) {
            this.pskc = pskc;
        }
    }
}
