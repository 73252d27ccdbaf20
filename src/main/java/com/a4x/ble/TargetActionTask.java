/*
 * Runnable that calls one of three A4xBluetoothManager static handlers on a scan-task target,
 * chosen by an action code set at construction.
 */
package com.a4x.ble;

import scantask.ScanTaskTarget;

public final class TargetActionTask implements Runnable {
    public final int action;
    public final ScanTaskTarget target;

    public TargetActionTask(ScanTaskTarget target, int i) {
        action = i;
        this.target = target;
    }

    @Override
    public final void run() {
        // Code 0 picks the failure handler and code 1 the retry; every other code runs
        // handleAlreadyStartedFailure2.
        switch (action) {
            case 0 -> A4xBluetoothManager.handleDeviceScanFailure2(target);
            case 1 -> A4xBluetoothManager.retryDeviceScanInScope(target);
            default -> A4xBluetoothManager.handleAlreadyStartedFailure2(target);
        }
    }
}
