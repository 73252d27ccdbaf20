/*
 * Mutable holder for apssid, appwd and bindType, with the same defaults as the matching fields of
 * UpdateCxInfoBean (empty strings and 0) and getters and setters that pass values through
 * unchecked.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateCxWifiBean implements JsonBean {
    private String apssid = "";
    private String appwd = "";
    private Integer bindType = 0;

    public UpdateCxWifiBean() {
    }

    public final String getAppwd() {
        return this.appwd;
    }

    public final String getApssid() {
        return this.apssid;
    }

    public final Integer getBindType() {
        return this.bindType;
    }

    public final void setAppwd(String appwd) {
        this.appwd = appwd;
    }

    public final void setApssid(String apssid) {
        this.apssid = apssid;
    }

    public final void setBindType(Integer bindType) {
        this.bindType = bindType;
    }
}
