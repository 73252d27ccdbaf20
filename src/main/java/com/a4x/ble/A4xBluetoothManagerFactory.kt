/*
 * Builds a new A4xBluetoothManager on each invoke, so this object can be passed wherever a plain
 * factory function is expected.
 */
package com.a4x.ble

/**
 * A4x蓝牙管理器工厂类
 */
object A4xBluetoothManagerFactory : () -> A4xBluetoothManager {
    /**
     * 创建A4xBluetoothManager实例
     * @return A4xBluetoothManager实例
     */
    override operator fun invoke(): A4xBluetoothManager {
        return A4xBluetoothManager()
    }
}
