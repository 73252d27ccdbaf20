/*
 * JSON bean with a single integer field, isSplit, which defaults to 1; its toString wraps the
 * value in quotes.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;
import com.alibaba.fastjson.annotation.JSONField;

import stringutil.HashAndStringHelper;

public final class A4xBleLogBean implements JsonBean {
    /**
     * JSONField fixes the serialized key as isSplit, whatever the accessor names isSplit and
     * setSplit would otherwise give.
     */
    @JSONField(name = "isSplit")
    private int isSplit = 1;
    
    public final int isSplit() {
        return isSplit;
    }
    
    public final void setSplit(int isSplit) {
        this.isSplit = isSplit;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("A4xBleLogBean(isSplit='");
        return HashAndStringHelper.appendIntStringToString(isSplit, "')", builder);
    }
}
