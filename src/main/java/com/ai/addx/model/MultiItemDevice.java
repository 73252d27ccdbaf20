/*
 * Wraps any object as a list row tagged with an itemType; the four constants 5 to 8 name normal
 * and split variants, each with an add form.
 */
package com.ai.addx.model;

import com.ai.addx.model.module.MultiItemEntity;

public class MultiItemDevice implements MultiItemEntity {
    public static final int ITEM_WEBRTC_NORMAL = 5;
    public static final int ITEM_WEBRTC_NORMAL_ADD = 6;
    public static final int ITEM_WEBRTC_SPLIT = 7;
    public static final int ITEM_WEBRTC_SPLIT_ADD = 8;

    private Object data;
    private int itemType;
    private boolean selected;

    public MultiItemDevice(int itemType, Object obj) {
        this.itemType = itemType;
        this.data = obj;
    }

    public <T> T getData() {
        return (T) this.data;
    }

    @Override // com.ai.addx.model.module.MultiItemEntity
    public int getItemType() {
        return this.itemType;
    }

    /**
     * Both data and itemType can be changed, so one row can be retagged or reused with new
     * content.
     */
    public void setData(Object obj) {
        this.data = obj;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
