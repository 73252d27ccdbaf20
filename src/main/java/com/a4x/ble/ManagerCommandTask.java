/*
 * Runnable that holds a manager, a string argument and an action code. On run it passes the
 * argument to the A4xBluetoothManager static method that the code selects, which is one of the
 * MAC-address scan-start or retry methods.
 */
package com.a4x.ble;

public final class ManagerCommandTask implements Runnable {
    public final int action;
    public final A4xBluetoothManager manager;
    public final String argument;

    public ManagerCommandTask(A4xBluetoothManager a4xBluetoothManager, String str, int i) {
        action = i;
        manager = a4xBluetoothManager;
        argument = str;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 select the retry and direct-start variants; any other code, for example 4
        // or -1, runs startScanAndFilterByMacAddr2.
        switch (action) {
            case 0 -> A4xBluetoothManager.retryMacAddrScan(manager, argument);
            case 1 -> A4xBluetoothManager.startBleScanWithMacAddr2(manager, argument);
            case 2 -> A4xBluetoothManager.retryMacAddrScanDelayed(manager, argument);
            case 3 -> A4xBluetoothManager.retryMacAddrScanLater(manager, argument);
            default -> A4xBluetoothManager.startScanAndFilterByMacAddr2(manager, argument);
        }
    }
}
