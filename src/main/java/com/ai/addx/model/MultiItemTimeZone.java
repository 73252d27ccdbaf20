/*
 * Wraps an object as a grouped list row, GROUP_PARENT (1) or GROUP_CHILD (2), with a selection
 * flag that starts false.
 */
package com.ai.addx.model;

import com.ai.addx.model.module.MultiItemEntity;

import java.io.Serializable;

public class MultiItemTimeZone implements MultiItemEntity, Serializable {
    public static final int GROUP_CHILD = 2;
    public static final int GROUP_PARENT = 1;

    private Object data;
    private int itemType;
    private boolean selected;

    public MultiItemTimeZone(int itemType, Object obj) {
        this.itemType = itemType;
        this.data = obj;
    }

    /**
     * Unchecked generic cast; the caller's target type must match what the constructor received,
     * or a ClassCastException follows at use.
     */
    public <T> T getData() {
        return (T) this.data;
    }

    @Override // com.ai.addx.model.module.MultiItemEntity
    public int getItemType() {
        return this.itemType;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
