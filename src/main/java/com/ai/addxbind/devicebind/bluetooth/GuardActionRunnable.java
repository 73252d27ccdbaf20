/*
 * Wraps a TcpClient and an integer id into one Runnable so two deferred client operations share a
 * class; id 0 runs the connect step and every other id runs the read loop.
 */
package com.ai.addxbind.devicebind.bluetooth;

// Runs one of the TCP client's deferred actions, picked by id.
public final class GuardActionRunnable implements Runnable {
    public final int id;
    public final TcpClient client;

    public GuardActionRunnable(TcpClient tcpClient, int id) {
        this.id = id;
        this.client = tcpClient;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                TcpClient.connectTo(this.client);
                return;
            default:
                TcpClient.readLoop(this.client);
                return;
        }
    }
}
