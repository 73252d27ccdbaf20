/*
 * Carries a list of label id strings next to the BaseEntry fields.
 */
package com.ai.addx.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for update car pushed.
 */
public class UpdateCarPushedEntry extends BaseEntry {
    /**
     * Typed as ArrayList, so callers must pass that concrete class; the setter keeps the caller's
     * list itself rather than a copy.
     */
    private ArrayList<String> labelIds;

    public ArrayList<String> getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(ArrayList<String> labelIds) {
        this.labelIds = labelIds;
    }
}
