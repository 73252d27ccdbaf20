/*
 * JSON bean carrying a SIM string, empty by default, and an integer singleValue, 0 by default.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

import stringutil.HashAndStringHelper;

public final class Sim4gInfoBean implements JsonBean {
    private String sim = "";
    private int singleValue;
    
    public final String getSim() {
        return sim;
    }
    
    public final void setSim(String sim) {
        this.sim = sim;
    }
    
    public final int getSingleValue() {
        return singleValue;
    }
    
    public final void setSingleValue(int singleValue) {
        this.singleValue = singleValue;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Sim4gInfoBean(sim='").append(sim).append("', singleValue='");
        // The builder already ends with "singleValue='"; the helper receives the value and the
        // closing "')" to finish the text.
        return HashAndStringHelper.appendIntStringToString(singleValue, "')", builder);
    }
}
