/*
 * Reads a result through readDataByA4xBleAsync with bleToken, which must be non-null or this
 * throws.
 */
package com.a4x.ble

suspend fun A4xBluetoothManager.readResult() = readDataByA4xBleAsync(bleToken!!)
