/*
 * Models a nested marketing media reply. data is a SolutionInfoList holding a result string and a
 * list of Data entries; each Data ties a slot name to one Solution, which has an experiment key,
 * an id and a list of Module. A Module has a type string and a list of MultiMediaContainer; each
 * container lists MultiMediaItem, and each item has a media type, a size string and a list of
 * MultiItemAction. Callers walk data, solutionInfoList, solution, modules, moduleData, mediaList
 * and mediaItem in turn, and any level can be null.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

import java.util.List;

public final class MarketMultiMediaResponse extends BaseResponse {
    private SolutionInfoList data;

    /**
     * Returns the top-level SolutionInfoList, not the inner Data class the getter name might
     * suggest.
     */
    public final SolutionInfoList getData() {
        return this.data;
    }

    public final void setData(SolutionInfoList solutionInfoList) {
        this.data = solutionInfoList;
    }

    /**
     * Pairs a slotName string with one Solution; neither field is checked or given a default.
     */
    public static final class Data implements JsonBean {
        private String slotName;
        private Solution solution;

        public final String getSlotName() {
            return this.slotName;
        }

        public final Solution getSolution() {
            return this.solution;
        }

        public final void setSlotName(String str) {
            this.slotName = str;
        }

        public final void setSolution(Solution solution) {
            this.solution = solution;
        }
    }

    public static final class Module implements JsonBean {
        /**
         * Each container holds its own mediaList, so one module can group several media lists.
         */
        private List<MultiMediaContainer> moduleData;
        private String moduleType;

        public final List<MultiMediaContainer> getModuleData() {
            return this.moduleData;
        }

        public final String getModuleType() {
            return this.moduleType;
        }

        public final void setModuleData(List<MultiMediaContainer> list) {
            this.moduleData = list;
        }

        public final void setModuleType(String str) {
            this.moduleType = str;
        }
    }

    public static final class MultiItemAction implements JsonBean {
        private String action;
        /**
         * Typed as Object, so any value can be stored; callers must check its runtime type before
         * casting.
         */
        private Object linkValue;
        private String value;

        public final String getAction() {
            return this.action;
        }

        public final Object getLinkValue() {
            return this.linkValue;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setAction(String str) {
            this.action = str;
        }

        public final void setLinkValue(Object obj) {
            this.linkValue = obj;
        }

        public final void setValue(String str) {
            this.value = str;
        }
    }

    public static final class MultiMediaContainer implements JsonBean {
        /**
         * Null when unset; no empty list is created here.
         */
        private List<MultiMediaItem> mediaList;

        public final List<MultiMediaItem> getMediaList() {
            return this.mediaList;
        }

        public final void setMediaList(List<MultiMediaItem> list) {
            this.mediaList = list;
        }
    }

    public static final class MultiMediaItem implements JsonBean {
        /**
         * Despite the singular name this is a list of actions, each pairing an action string with
         * a value and a link value.
         */
        private List<MultiItemAction> mediaItem;
        private String mediaType;
        /**
         * Kept as a string rather than a number, so callers parse it themselves if they need a
         * numeric value.
         */
        private String size;

        public final List<MultiItemAction> getMediaItem() {
            return this.mediaItem;
        }

        public final String getMediaType() {
            return this.mediaType;
        }

        public final String getSize() {
            return this.size;
        }

        public final void setMediaItem(List<MultiItemAction> list) {
            this.mediaItem = list;
        }

        public final void setMediaType(String str) {
            this.mediaType = str;
        }

        public final void setSize(String str) {
            this.size = str;
        }
    }

    public static final class Solution implements JsonBean {
        private String experimentKey;
        private List<Module> modules;
        private String solutionId;

        public final String getExperimentKey() {
            return this.experimentKey;
        }

        public final List<Module> getModules() {
            return this.modules;
        }

        public final String getSolutionId() {
            return this.solutionId;
        }

        public final void setExperimentKey(String str) {
            this.experimentKey = str;
        }

        public final void setModules(List<Module> list) {
            this.modules = list;
        }

        public final void setSolutionId(String str) {
            this.solutionId = str;
        }
    }

    public static final class SolutionInfoList implements JsonBean {
        /**
         * A single string despite the List in its name, stored exactly as set.
         */
        private String abFeatureSimpleResultList;
        private List<Data> solutionInfoList;

        public final String getAbFeatureSimpleResultList() {
            return this.abFeatureSimpleResultList;
        }

        public final List<Data> getSolutionInfoList() {
            return this.solutionInfoList;
        }

        public final void setAbFeatureSimpleResultList(String str) {
            this.abFeatureSimpleResultList = str;
        }

        public final void setSolutionInfoList(List<Data> list) {
            this.solutionInfoList = list;
        }
    }
}
