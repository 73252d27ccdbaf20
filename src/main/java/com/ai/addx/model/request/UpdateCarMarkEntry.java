/*
 * Batches label changes into one request: ids to mark, unmark and delete, per-key image lists to
 * delete, and merges that each pair a source id with a destination id.
 */
package com.ai.addx.model.request;

import java.util.ArrayList;
import java.util.HashMap;

public final class UpdateCarMarkEntry extends BaseEntry {
    private ArrayList<String> deleteLabelIds;
    /**
     * Maps a string key to a list of strings. Like the other collections here, it is held by
     * reference and stays null until its setter runs.
     */
    private HashMap<String, ArrayList<String>> deleteLabelImages;
    private ArrayList<String> markLabelIds;
    private ArrayList<Merges> merges;
    private ArrayList<String> unmarkLabelIds;

    public final ArrayList<String> getDeleteLabelIds() {
        return this.deleteLabelIds;
    }

    public final HashMap<String, ArrayList<String>> getDeleteLabelImages() {
        return this.deleteLabelImages;
    }

    public final ArrayList<String> getMarkLabelIds() {
        return this.markLabelIds;
    }

    public final ArrayList<Merges> getMerges() {
        return this.merges;
    }

    public final ArrayList<String> getUnmarkLabelIds() {
        return this.unmarkLabelIds;
    }

    public final void setDeleteLabelIds(ArrayList<String> arrayList) {
        this.deleteLabelIds = arrayList;
    }

    public final void setDeleteLabelImages(HashMap<String, ArrayList<String>> hashMap) {
        this.deleteLabelImages = hashMap;
    }

    public final void setMarkLabelIds(ArrayList<String> arrayList) {
        this.markLabelIds = arrayList;
    }

    public final void setMerges(ArrayList<Merges> arrayList) {
        this.merges = arrayList;
    }

    public final void setUnmarkLabelIds(ArrayList<String> arrayList) {
        this.unmarkLabelIds = arrayList;
    }

    public static final class Merges {
        private String desId;
        private String srcId;

        /**
         * Takes the source id first and the destination id second, though the fields are declared
         * desId first, so swapping the arguments swaps the two ids. For example, new Merges("a",
         * "b") gives getSrcId a and getDesId b.
         */
        public Merges(String srcId, String desId) {
            this.srcId = srcId;
            this.desId = desId;
        }

        public final String getDesId() {
            return this.desId;
        }

        public final String getSrcId() {
            return this.srcId;
        }

        public final void setDesId(String desId) {
            this.desId = desId;
        }

        public final void setSrcId(String srcId) {
            this.srcId = srcId;
        }
    }
}
