/*
 * Chooses the devices either by the isAll flag or by a list of serial numbers. The two-argument
 * constructor sets both together, or the setters set each one separately.
 */
package com.ai.addx.model.request;

import java.util.List;

/**
 * Request for the AI event settings of some devices (or all). includeBird starts null.
 */
public class AiEventEntry extends BaseEntry {
    /**
     * Primitive boolean, so a bean made with the no-argument constructor has isAll false and no
     * serial list.
     */
    private boolean isAll;
    private List<String> serialNumbers;
    private Boolean includeBird;

    public AiEventEntry() {
    }

    public AiEventEntry(boolean isAll, List<String> serialNumbers) {
        this.isAll = isAll;
        this.serialNumbers = serialNumbers;
    }

    public Boolean getIncludeBird() {
        return includeBird;
    }

    /**
     * Named getIsAll rather than isIsAll, so JavaBeans introspection sees the property as isAll.
     */
    public boolean getIsAll() {
        return isAll;
    }

    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public void setIncludeBird(Boolean includeBird) {
        this.includeBird = includeBird;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public void setSerialNumbers(List<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    /**
     * Drops includeBird from the JSON, as the v2 request wants.
     */
    public void omitIncludeBird() {
        // Equivalent to setIncludeBird(null).
        this.includeBird = null;
    }
}
