package com.a4x.ble;

/**
 * Receives each new ConnectionState. Use getValue when a numeric code is needed.
 */
public interface ConnectionStateCallback {
    
    /**
     * Called when the connection state changes.
     * @param state the new connection state
     */
    void onConnectionStateChange(ConnectionState state);
}
