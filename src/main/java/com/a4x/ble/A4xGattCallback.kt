package com.a4x.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.a4x.ble.utils.IBindLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * A4X GATT回调类，处理蓝牙设备的连接、服务发现和数据通信
 * @param coroutineContinuation 协程续体，用于异步操作的结果回调
 * @param manager A4X蓝牙管理器实例，负责处理蓝牙连接和通信逻辑
 */
@SuppressLint("MissingPermission")
class A4xGattCallback(
    private val coroutineContinuation: CancellableContinuation<BluetoothGatt?>,
    private val manager: A4xBluetoothManager
) : BluetoothGattCallback() {

    /**
     * 处理特性数据变化的通知
     * @param gatt BluetoothGatt实例
     * @param characteristic 发生变化的特性
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // 处理特性数据变化的通知
        IBindLog.d("A4xBluetoothManager", "onCharacteristicChanged: uuid=${characteristic.uuid}")
    }

    /**
     * 处理特性数据读取完成的回调
     * @param gatt BluetoothGatt实例
     * @param characteristic 读取的特性
     * @param status 读取操作的状态码
     */
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // Any status other than GATT_SUCCESS goes to the failure handler, and the characteristic
        // is not passed on.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //读取成功
            manager.handleSuccessfulCharacteristicRead(characteristic)
        } else {
            //读取失败
            manager.handleFailedCharacteristicRead(status)
        }
    }

    /**
     * 处理特性数据写入完成的回调
     * @param gatt BluetoothGatt实例
     * @param characteristic 写入的特性
     * @param status 写入操作的状态码
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // 处理特性数据写入完成的回调，记录写入状态并执行相应处理
        manager.handleCharacteristicWrite(characteristic, status)
    }

    /**
     * 处理连接状态变化的回调
     * @param gatt BluetoothGatt实例
     * @param status 状态码
     * @param newState 新的连接状态
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        // The status is stored before dispatch, so it reflects this change even for states that
        // are not handled below.
        manager.lastConnectionStatus = status
        // Only connected and disconnected are handled; intermediate states such as connecting pass
        // through without action.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                manager.handleConnectedState(gatt, status)
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                manager.handleDisconnectedState(gatt, status)
            }
        }
    }

    /**
     * 处理MTU（最大传输单元）变化的回调
     * @param gatt BluetoothGatt实例
     * @param mtu 新的MTU值
     * @param status 状态码
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        IBindLog.d("A4xBluetoothManager", "onMtuChanged: mtu=$mtu, status=$status")
        super.onMtuChanged(gatt, mtu, status)
        // 当 MTU 协商完成后，认为连接过程已完全成功，返回结果。
        if (coroutineContinuation.isActive) {
            // In this class, only this callback resumes the caller. The order is discovery, then
            // the MTU request of 247, then this callback. The MTU status is not checked here. The
            // active guard ignores repeated MTU callbacks.
            coroutineContinuation.resume(gatt)
        }
    }

    /**
     * 处理服务发现完成的回调
     * @param gatt BluetoothGatt实例
     * @param status 状态码
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        // 处理服务发现完成的回调，记录服务发现状态
        IBindLog.d("A4xBluetoothManager", "onServicesDiscovered: status=$status")
        // 服务发现成功后，立即请求更大的 MTU。
        gatt?.requestMtu(247)
        // 不要在这里完成连接！等待 onMtuChanged 回调。
    }
}
