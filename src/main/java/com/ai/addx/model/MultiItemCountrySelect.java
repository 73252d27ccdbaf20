/*
 * Wraps any object as a list row whose itemType, LETTER or REGION by the constants here, tells the
 * row kinds apart, with an optional group string and a selection flag.
 */
package com.ai.addx.model;

import com.ai.addx.model.module.MultiItemEntity;

import java.io.Serializable;

public class MultiItemCountrySelect implements MultiItemEntity, Serializable {
    public static final int LETTER = 1;
    public static final int REGION = 2;

    private Object data;
    private String group;
    private int itemType;
    private boolean selected;

    public MultiItemCountrySelect(int itemType, Object obj) {
        this.itemType = itemType;
        this.data = obj;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type fails with
     * ClassCastException at the call site, not here.
     */
    public <T> T getData() {
        return (T) this.data;
    }

    public String getGroup() {
        return this.group;
    }

    @Override // com.ai.addx.model.module.MultiItemEntity
    public int getItemType() {
        return this.itemType;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setGroup(String str) {
        this.group = str;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
