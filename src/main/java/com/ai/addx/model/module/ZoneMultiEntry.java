/*
 * Pairs an integer type with an arbitrary data object and an optional bitmap, and exposes the type
 * through getItemType. Four type constants are declared, but the constructor accepts any int.
 */
package com.ai.addx.model.module;

import android.graphics.Bitmap;

public class ZoneMultiEntry implements MultiItemEntity {
    public final static int TYPE_NONE_ZONE_TIPS = 0;
    public final static int TYPE_OK_ZONE = 1;
    public final static int TYPE_BAD_ZONE_TIPS = 2;
    public final static int TYPE_BAD_ZONE = 3;

    private int type;
    private Bitmap bitmap;
    private Object data;

    public ZoneMultiEntry(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Unchecked cast to whatever type the caller assigns it to, so a mismatch shows up as a
     * ClassCastException at the caller.
     */
    public <T> T getData() {
        return (T) data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
