/*
 * Models a bird-activity summary. Its data holds a species count, a visit count and a list of
 * BirdInfo entries, and each entry gives a bird name, a count, a standard name and a flag for
 * whether the bird is new. The totals and the list are separate fields: nothing here derives one
 * from the other or checks that they agree.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public final class BirdActivitySummaryResponse extends BaseResponse {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    public static final class BirdInfo implements JsonBean {
        private String birdName;
        private int count;
        /**
         * The accessors isNew() and setNew() name a bean property called "new". The annotation
         * ties the field to the JSON key isNew instead, so removing it could leave the flag
         * unbound.
         */
        @JSONField(name = "isNew")
        private boolean isNew;
        private String stdName;

        public final String getBirdName() {
            return this.birdName;
        }

        public final int getCount() {
            return this.count;
        }

        public final String getStdName() {
            return this.stdName;
        }

        public final boolean isNew() {
            return this.isNew;
        }

        public final void setBirdName(String birdName) {
            this.birdName = birdName;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public final void setStdName(String stdName) {
            this.stdName = stdName;
        }
    }

    public static final class DataBean implements JsonBean {
        /**
         * May be null. Its size is not tied to speciesCount or visitCount.
         */
        private List<BirdInfo> items;
        private int speciesCount;
        private int visitCount;

        public final List<BirdInfo> getItems() {
            return this.items;
        }

        public final int getSpeciesCount() {
            return this.speciesCount;
        }

        public final int getVisitCount() {
            return this.visitCount;
        }

        public final void setItems(List<BirdInfo> items) {
            this.items = items;
        }

        public final void setSpeciesCount(int speciesCount) {
            this.speciesCount = speciesCount;
        }

        public final void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }
    }
}
