/*
 * Packs a BleWifiManager and an integer id into one Runnable, so four different deferred manager
 * operations can be posted through the same class. Each time run executes, it switches on the id
 * and calls the matching static method with the stored manager.
 */
package com.ai.addxbind.devicebind.bluetooth;

// Runs one of the manager's deferred actions, picked by id.
public final class BleWifiActionRunnable implements Runnable {
    public final int id;
    public final BleWifiManager manager;

    public BleWifiActionRunnable(BleWifiManager manager, int id) {
        this.id = id;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                BleWifiManager.wirelessUnregisterListener(this.manager);
                return;
            case 1:
                BleWifiManager.timeOutTick(this.manager);
                return;
            case 2:
                BleWifiManager.TcpConnectionStatusListener.reconnectTcpAgain(this.manager);
                return;
            // Ids 0, 1 and 2 pick fixed actions; any other id, including negative ones, falls
            // through to the TCP reconnect.
            default:
                BleWifiManager.TcpConnectionStatusListener.reconnectTcp(this.manager);
                return;
        }
    }
}
