/*
 * Wraps an object as a filter list row with a view type from the five constants and a selection
 * flag. Equality and hashing use only the view type and the data, so the selected flag never
 * affects set or map lookups.
 */
package com.ai.addx.model;

import com.ai.addx.model.module.MultiItemEntity;

import java.io.Serializable;
import java.util.Objects;

public class MultiItemFilterDevice implements MultiItemEntity, Serializable {
    public static final int CHILD = 2;
    public static final int PARENT = 1;
    public static final int PARENT_CAR = 4;
    public static final int PARENT_DEVICE_AZ = 5;
    public static final int PARENT_PACKAGE = 3;

    private Object data;
    private int itemViewType;
    private boolean selected;

    public MultiItemFilterDevice(int itemViewType, Object obj) {
        this.itemViewType = itemViewType;
        this.data = obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiItemFilterDevice)) {
            return false;
        }
        MultiItemFilterDevice multiItemFilterDevice = (MultiItemFilterDevice) obj;
        // Example: two rows of type CHILD wrapping equal data are equal even when one is selected
        // and the other is not.
        return this.itemViewType == multiItemFilterDevice.itemViewType && Objects.equals(getData(), multiItemFilterDevice.getData());
    }

    public <T> T getData() {
        return (T) this.data;
    }

    @Override
    public int getItemType() {
        return this.itemViewType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, keeping hash-based sets and maps
        // consistent with equality.
        return Objects.hash(Integer.valueOf(this.itemViewType), getData());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
