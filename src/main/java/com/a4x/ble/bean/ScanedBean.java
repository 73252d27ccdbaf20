/*
 * Holds the values read from one BLE scan together with its raw ScanResult, and derives a four-bit
 * network value from them. getCableNetValue reads supportBindFlow, networkConnectivity and
 * singleValue and packs selected bits of them into one integer. toString writes out every field.
 */
package com.a4x.ble.bean;

import android.bluetooth.le.ScanResult;

import stringutil.HashAndStringHelper;

public final class ScanedBean {
    private String userSn;
    private int version;
    private int advertiseType;
    private int isReseted;
    private ScanResult scanedResult;
    private int supportBindFlow;
    private int networkConnectivity;
    private int singleValue;
    /**
     * Starts at -1, unlike the other int fields, which start at 0, so an unset status reads -1
     * rather than 0.
     */
    private int bindConnectionStatus = -1;
    
    public final String getUserSn() {
        return userSn;
    }
    
    public final void setUserSn(String userSn) {
        this.userSn = userSn;
    }
    
    public final int getVersion() {
        return version;
    }
    
    public final void setVersion(int version) {
        this.version = version;
    }
    
    public final int getAdvertiseType() {
        return advertiseType;
    }
    
    public final void setAdvertiseType(int advertiseType) {
        this.advertiseType = advertiseType;
    }
    
    public final int getReseted() {
        return isReseted;
    }
    
    public final void setReseted(int isReseted) {
        this.isReseted = isReseted;
    }
    
    public final ScanResult getScanedResult() {
        return scanedResult;
    }
    
    public final void setScanedResult(ScanResult scanedResult) {
        this.scanedResult = scanedResult;
    }
    
    public final int getSupportBindFlow() {
        return supportBindFlow;
    }
    
    public final void setSupportBindFlow(int supportBindFlow) {
        this.supportBindFlow = supportBindFlow;
    }
    
    public final int getNetworkConnectivity() {
        return networkConnectivity;
    }
    
    public final void setNetworkConnectivity(int networkConnectivity) {
        this.networkConnectivity = networkConnectivity;
    }
    
    public final int getSingleValue() {
        return singleValue;
    }
    
    public final void setSingleValue(int singleValue) {
        this.singleValue = singleValue;
    }
    
    public final int getBindConnectionStatus() {
        return bindConnectionStatus;
    }
    
    public final void setBindConnectionStatus(int bindConnectionStatus) {
        this.bindConnectionStatus = bindConnectionStatus;
    }
    
    @Override
    public String toString() {
        // The builder, the bindConnectionStatus value and the closing ')' go to the helper, which
        // completes the text; the label before bindConnectionStatus is preceded by a space rather
        // than a comma.
        return HashAndStringHelper.appendIntCharToString(new StringBuilder("ScanedBean(userSn=").append(userSn)
                .append(", version=").append(version).append(", advertiseType=").append(advertiseType)
                .append(", isReseted=").append(isReseted).append(", scanedResult=").append(scanedResult)
                .append(", supportBindFlow=").append(supportBindFlow).append(", networkConnectivity=")
                .append(networkConnectivity).append(", singleValue=").append(singleValue)
                .append(" bindConnectionStatus="), bindConnectionStatus, ')');
    }
    
    /**
     * Tests bit 2 and bit 0 of supportBindFlow, bit 0 of networkConnectivity, and whether
     * singleValue is positive. For example, supportBindFlow 5, networkConnectivity 1 and
     * singleValue 0 give 1 | 2 | 4 = 7.
     */
    public final int getCableNetValue() {
        int supportBindFlow = this.supportBindFlow;
        return calculateNetValue((supportBindFlow & 4) != 0, (supportBindFlow & 1) != 0,
                (networkConnectivity & 1) != 0, singleValue > 0);
    }
    
    /**
     * Packs the four flags into bits 0 to 3 of the result.
     */
    private final int calculateNetValue(boolean supportsFlowBit2, boolean supportsFlowBit0,
            boolean isNetworkConnected, boolean hasSignal) {
        // The flags change places: bit 2 of supportBindFlow becomes result bit 0 and bit 0 becomes
        // result bit 1, so supportBindFlow 4 on its own yields 1.
        return (supportsFlowBit2 ? 1 : 0) | (supportsFlowBit0 ? 2 : 0) | (isNetworkConnected ? 4 : 0)
                | (hasSignal ? 8 : 0);
    }
}
