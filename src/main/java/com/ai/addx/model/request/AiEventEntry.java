package com.ai.addx.model.request;

import java.util.List;

/**
 * Asks which AI events are analysed: on every device of the account (isAll) or on the devices
 * listed. includeBird starts true; omitIncludeBird leaves the key out of the JSON.
 */
public class AiEventEntry extends BaseEntry {
    private boolean isAll;
    private List<String> serialNumbers;
    private Boolean includeBird = true;

    public AiEventEntry(boolean isAll, List<String> serialNumbers) {
        this.isAll = isAll;
        this.serialNumbers = serialNumbers;
    }

    public boolean getIsAll() {
        return isAll;
    }

    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public Boolean getIncludeBird() {
        return includeBird;
    }

    /**
     * Sets the field to null. fastjson skips null fields by default, so the key is left out of the
     * JSON.
     */
    public void omitIncludeBird() {
        includeBird = null;
    }
}
