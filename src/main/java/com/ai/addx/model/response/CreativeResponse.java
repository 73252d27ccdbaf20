/*
 * Models a reply holding a list of slot items. Each item names a slot and carries a Solution with
 * a layout, a solution id and a list of Config entries of field with a single value or several
 * values. Companion exposes fixed layout name strings through getters on its single INSTANCE.
 * Nothing in this class compares a layout against those names or decides between value and values.
 */
package com.ai.addx.model.response;

import java.io.Serializable;
import java.util.List;

public final class CreativeResponse extends BaseResponse {
    private List<CreativeResponseItem> data;

    public final List<CreativeResponseItem> getData() {
        return this.data;
    }

    public final void setData(List<CreativeResponseItem> data) {
        this.data = data;
    }

    /**
     * Its constructor is private, so INSTANCE is the only instance and the getters are reached
     * through it.
     */
    public static final class Companion {
        private static final String CAROUSEL;
        /**
         * Created before the static block assigns the strings, because static initializers run in
         * textual order. That is harmless here since the constructor reads none of them, but a
         * constructor that read them would see null.
         */
        public static final Companion INSTANCE = new Companion();
        private static final String IMAGE;
        private static final String IMAGES;
        private static final String IMAGE_CAROUSEL;
        private static final String VIDEO;
        private static final String VIDEO_IMAGE;

        static {
            VIDEO_IMAGE = "video_image";
            IMAGE_CAROUSEL = "image_carousel";
            CAROUSEL = "carousel";
            VIDEO = "video";
            // The getter is getIMAGE, but the value is "singleImage" rather than "image".
            IMAGE = "singleImage";
            IMAGES = "images";
        }

        private Companion() {}

        public final String getCAROUSEL() {
            return CAROUSEL;
        }

        public final String getIMAGE() {
            return IMAGE;
        }

        public final String getIMAGES() {
            return IMAGES;
        }

        public final String getIMAGE_CAROUSEL() {
            return IMAGE_CAROUSEL;
        }

        public final String getVIDEO() {
            return VIDEO;
        }

        public final String getVIDEO_IMAGE() {
            return VIDEO_IMAGE;
        }
    }

    public static final class Config implements Serializable {
        /**
         * A Config may hold value, values or both. Nothing here requires only one of them, so
         * readers must decide which to use.
         */
        private String field;
        private String value;
        private List<String> values;

        public final String getField() {
            return this.field;
        }

        public final String getValue() {
            return this.value;
        }

        public final List<String> getValues() {
            return this.values;
        }

        public final void setField(String field) {
            this.field = field;
        }

        public final void setValue(String value) {
            this.value = value;
        }

        public final void setValues(List<String> values) {
            this.values = values;
        }
    }

    /**
     * A static nested class does not inherit Serializable from the outer response. Each nested
     * type declares it so that Java serialization of the whole response graph works.
     */
    public static final class CreativeResponseItem implements Serializable {
        private String slotName;
        private CreativeResponse.Solution solution;

        public final String getSlotName() {
            return this.slotName;
        }

        public final CreativeResponse.Solution getSolution() {
            return this.solution;
        }

        public final void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public final void setSolution(CreativeResponse.Solution solution) {
            this.solution = solution;
        }
    }

    public static final class Solution implements Serializable {
        private List<CreativeResponse.Config> config;
        private String layout;
        private String solutionId;

        public final List<CreativeResponse.Config> getConfig() {
            return this.config;
        }

        public final String getLayout() {
            return this.layout;
        }

        public final String getSolutionId() {
            return this.solutionId;
        }

        public final void setConfig(List<CreativeResponse.Config> config) {
            this.config = config;
        }

        public final void setLayout(String layout) {
            this.layout = layout;
        }

        public final void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }
    }
}
