/*
 * Holds a permission name with an enable flag, both set at construction and both changeable later
 * through setters; there is no no-argument constructor.
 */
package com.ai.addx.model;

public class PermissionBean {
    private boolean enable;
    private String permissionName;

    public PermissionBean(String str, boolean enable) {
        this.permissionName = str;
        this.enable = enable;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public String getPermissionName() {
        return this.permissionName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPermissionName(String str) {
        this.permissionName = str;
    }
}
