/*
 * Collects the inputs for building a QR code: image width and height, two int selectors (type and
 * codeType), a location id, device language and time zone, and network fields covering
 * deviceNetType, apnv, apn, mcc, mnc, networkName and password, plus a userSn string. Every member
 * is a plain getter and setter pair with no validation, so callers must fill whichever fields the
 * chosen types need. Unset ints go out as 0 and unset strings as null.
 */
package com.ai.addx.model.request;

/**
 * Request body for qr code.
 */
public class QrCodeEntry extends BaseEntry {
    /**
     * Width and height accept any int, including zero or negative; no bounds are checked here.
     */
    private int width;
    private int height;
    private int type;
    private int codeType;
    private int locationId;
    private String deviceLanguage;
    private String timeZone;
    private int deviceNetType;
    private int apnv;
    /**
     * The string fields apn, mcc, mnc and networkName are not cross-checked against apnv or
     * deviceNetType.
     */
    private String apn;
    private String mcc;
    private String mnc;
    private String networkName;
    /**
     * Held as plain text and returned unchanged by getPassword.
     */
    private String password;
    private String userSn;

    public String getApn() {
        return apn;
    }

    public int getApnv() {
        return apnv;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public int getDeviceNetType() {
        return deviceNetType;
    }

    public int getHeight() {
        return height;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPassword() {
        return password;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setApnv(int apnv) {
        this.apnv = apnv;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceNetType(int deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUserSn() {
        return userSn;
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }
}
