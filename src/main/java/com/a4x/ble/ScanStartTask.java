/*
 * Runnable that restarts a BLE scan on a manager with stored scan settings and filters. The two
 * constructors differ only in parameter order, and that order sets the action code: settings then
 * list gives 0, list then settings gives 1.
 */
package com.a4x.ble;

import android.bluetooth.le.ScanSettings;

import java.util.List;

public final class ScanStartTask implements Runnable {
    public final int action;
    public final A4xBluetoothManager manager;
    public final ScanSettings scanSettings;
    public final List scanFilters;

    public ScanStartTask(A4xBluetoothManager a4xBluetoothManager, ScanSettings scanSettings, List list) {
        action = 0;
        manager = a4xBluetoothManager;
        this.scanSettings = scanSettings;
        this.scanFilters = list;
    }

    @Override
    public final void run() {
        // Action 0 calls restartScanAfterTimeout and returns; any other action leaves the switch
        // and calls runRestartScan.
        switch (action) {
            case 0 -> {
                A4xBluetoothManager.restartScanAfterTimeout(manager, scanSettings, scanFilters);
                return;
            }
            default -> {
            }
        }
        A4xBluetoothManager.runRestartScan(manager, scanSettings, scanFilters);
    }

    public ScanStartTask(A4xBluetoothManager a4xBluetoothManager, List list, ScanSettings scanSettings) {
        action = 1;
        manager = a4xBluetoothManager;
        this.scanFilters = list;
        this.scanSettings = scanSettings;
    }
}
