/*
 * From QR to PRE_BIND each value equals the constant's ordinal, but UNKNOWN is -1 while its
 * ordinal is 12, so always read value and never ordinal.
 */
package com.ai.addxbind.devicebind

/** How a device is bound; the number is the one bind tracking records ("QR(0)", "AP(1)", ...). */
enum class BindType(val value: Int) {
    QR(0),
    WIRELESS(1),
    WIRE(2),
    AP_DIRECT(3),
    BLUETOOTH(4),
    SIM4G(5),
    SIM4G_QR(6),
    WIRE_QR(7),
    MATTER_DNS(8),
    MATTER_BLE(9),
    MATTER_QR(10),
    PRE_BIND(11),
    UNKNOWN(-1)
}
