package com.a4x.ble;

import android.bluetooth.le.ScanResult;

import com.a4x.ble.bean.ScanedBean;

/**
 * Each result carries both the parsed ScanedBean and the raw platform ScanResult.
 */
public interface ScanResultListener {
    
    /**
     * Called for each scanned device together with its raw scan result.
     */
    void onScanResult(ScanedBean device, ScanResult result);
}
