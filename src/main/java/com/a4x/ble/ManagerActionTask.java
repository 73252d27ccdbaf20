/*
 * Wraps one of several A4xBluetoothManager static actions as a Runnable, so it can be posted or
 * scheduled. The integer given at construction selects which action run invokes on the stored
 * manager.
 */
package com.a4x.ble;

public final class ManagerActionTask implements Runnable {
    public final int action;
    public final A4xBluetoothManager manager;

    public ManagerActionTask(A4xBluetoothManager a4xBluetoothManager, int i) {
        action = i;
        manager = a4xBluetoothManager;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 pick a specific handler; any other value falls through to startBleScan2.
        switch (action) {
            case 0 -> A4xBluetoothManager.handleInternalError2(manager);
            case 1 -> A4xBluetoothManager.retryA4xBleScanAfterAlreadyStarted(manager);
            case 2 -> A4xBluetoothManager.startA4xBleScan2(manager);
            case 3 -> A4xBluetoothManager.handleRegistrationFailure2(manager);
            default -> A4xBluetoothManager.startBleScan2(manager);
        }
    }
}
