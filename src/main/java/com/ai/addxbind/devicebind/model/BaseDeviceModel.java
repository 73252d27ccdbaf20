/*
 * A plain mutable holder: every field starts as null and is reached only through its getter and
 * setter, with no checks and no copying. The boxed Integer and Boolean fields keep null apart from
 * 0 or false. deviceSupportBean groups the supported bind type and the sub-device limit.
 */
package com.ai.addxbind.devicebind.model;

/**
 * What the server's factory record tells of a discovered device, shared by the wired, wireless
 * and bind models.
 */
public class BaseDeviceModel {
    /**
     * Raw text, stored as set; nothing in this class parses it.
     */
    private String apInfo;
    private String displayModelNo;
    private String firmwareId;
    private String icon;
    private String smallIcon;
    private String macAddress;
    private String wiredMacAddress;
    private Integer modelCategory;
    private String modelNo;
    private Boolean produced;
    private Boolean matterAuth;
    /**
     * Held by reference, so getDeviceSupportBean returns the same object and changes made to it
     * show in this model.
     */
    private DeviceSupportBean deviceSupportBean;

    public String getApInfo() {
        return apInfo;
    }

    public void setApInfo(String apInfo) {
        this.apInfo = apInfo;
    }

    public String getDisplayModelNo() {
        return displayModelNo;
    }

    public void setDisplayModelNo(String displayModelNo) {
        this.displayModelNo = displayModelNo;
    }

    public String getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWiredMacAddress() {
        return wiredMacAddress;
    }

    public void setWiredMacAddress(String wiredMacAddress) {
        this.wiredMacAddress = wiredMacAddress;
    }

    /**
     * Returns null when the value was never set; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getModelCategory() {
        return modelCategory;
    }

    public void setModelCategory(Integer modelCategory) {
        this.modelCategory = modelCategory;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    /**
     * A null result unboxed into boolean throws NullPointerException, so compare it with
     * Boolean.TRUE instead.
     */
    public Boolean getProduced() {
        return produced;
    }

    public void setProduced(Boolean produced) {
        this.produced = produced;
    }

    public Boolean getMatterAuth() {
        return matterAuth;
    }

    public void setMatterAuth(Boolean matterAuth) {
        this.matterAuth = matterAuth;
    }

    public DeviceSupportBean getDeviceSupportBean() {
        return deviceSupportBean;
    }

    public void setDeviceSupportBean(DeviceSupportBean deviceSupportBean) {
        this.deviceSupportBean = deviceSupportBean;
    }
}
