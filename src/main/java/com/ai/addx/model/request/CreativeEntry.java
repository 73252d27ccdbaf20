/*
 * Sends a list of items, each pairing a slot name with a solution id. The list is stored and
 * returned by reference and stays null until setConfig is called.
 */
package com.ai.addx.model.request;

import java.util.List;

public final class CreativeEntry extends BaseEntry {

    private List<CreativeRequestItem> config;

    public final List<CreativeRequestItem> getConfig() {
        return config;
    }

    public final void setConfig(List<CreativeRequestItem> config) {
        this.config = config;
    }

    /**
     * A plain pair of strings with getters and setters; both start null.
     */
    public static final class CreativeRequestItem {

        private String slotName;
        private String solutionId;

        public final String getSlotName() {
            return slotName;
        }

        public final String getSolutionId() {
            return solutionId;
        }

        public final void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public final void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }
    }
}
