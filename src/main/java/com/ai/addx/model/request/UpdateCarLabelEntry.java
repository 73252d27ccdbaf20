/*
 * Pairs a label id with a label name, both plain strings that are stored and returned without
 * validation.
 */
package com.ai.addx.model.request;

/**
 * Request body for update car label.
 */
public class UpdateCarLabelEntry extends BaseEntry {
    private String labelId;
    /**
     * May be null or empty; nothing here rejects either value.
     */
    private String labelName;

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
