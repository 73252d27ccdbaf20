package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.bean.ApnInfoBean
import com.a4x.ble.bean.UpdateInfoBean
import com.a4x.ble.utils.BindUtils
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.Utils
import com.ai.addx.model.BindApResponse
import com.ai.addx.model.response.BindCableResponse
import com.ai.addxbase.init.BuildEnv
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager
import com.ai.addxbind.devicebind.matter.model.matter.ThreadConfigInfo
import com.ai.addxbind.devicebind.model.BindDeviceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 设备绑定核心工具类，负责处理设备绑定的核心业务逻辑
 * 包括有线设备绑定、无线设备绑定、4G网络检测、蓝牙操作等绑定流程
 */
class BindCore {

    private var mBindTrackListener: DiscoverLoggingListener? = null


    /**
     * 发送第四个数据包，包含线程配置信息
     * 获取线程配置信息并通过蓝牙发送更新请求
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendFourthPackageData(
        callback: StartBindCallback?,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
        ):Boolean {
        LogUtils.i("BindCore", "sendFourthPackageData")
        val threadConfigInfo = ThreadConfigInfo()
        // If getThreadConfigInfo() returns null, every field stays null and is still sent.
        threadConfigInfo.channel = BindCoreHelper.getThreadConfigInfo()?.channel
        threadConfigInfo.panId = BindCoreHelper.getThreadConfigInfo()?.panId
        threadConfigInfo.networkKey = BindCoreHelper.getThreadConfigInfo()?.networkKey
        threadConfigInfo.pskc = BindCoreHelper.getThreadConfigInfo()?.pskc
        // networkKey 与 pskc 属于网络凭据，不写入日志
        BindLogger.instance.i("BindCore", "bind updateBindInfo params 4: channel=${threadConfigInfo.channel}, panId=${threadConfigInfo.panId}")
        // The cast throws if the response is null or not a String.
        val data4 = A4xBluetoothManager.getInstance().requstUpdateInfoOverA4xBle("updateInfo", threadConfigInfo) as String
        BindLogger.instance.i("BindCore", "response updateBindInfo package 4: $data4")
        // Index 4 identifies this package when validating. A rejected response stops the chain
        // before package 5.
        if (!validateResponse(data4, 4, callback, bindCableStartTime)) return false
        return sendFifthPackageData(callback, bindCableStartTime, startCheckStatus)
    }

    /**
     * 发送第二个数据包
     * 构建数据包并调用更新请求方法，然后继续发送第三个数据包
     * @param updateInfoBean 更新信息对象
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendSecondPackageData(
        updateInfoBean: UpdateInfoBean,
        uuid: String,
        callback: StartBindCallback?,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
    ): Boolean {
        LogUtils.i("BindCore", "sendSecondPackageData")
        val updateInfoBean2 = UpdateInfoBean().apply {
            bcl = updateInfoBean.bcl
            tid = updateInfoBean.tid
            tAddr = updateInfoBean.tAddr
            lan = updateInfoBean.lan
            wm = updateInfoBean.wm
            uid = updateInfoBean.uid
            tz = updateInfoBean.tz
            env = updateInfoBean.env
        }
        // Package 2 carries only this subset of fields. On failure the chain stops and package 3
        // is never sent.
        if (!requestUpdateInfoOverA4xBle(updateInfoBean2, 2, callback, bindCableStartTime)) return false

        // The original bean is passed on, not updateInfoBean2, because package 3 reads cAddr,
        // bxsn, lname, lpwd, apnv and end from it.
        return sendThirdPackageData(updateInfoBean, uuid, callback, bindCableStartTime, startCheckStatus)
    }

    /**
     * 发送第三个数据包
     * 构建第三个数据包，根据end参数决定是否继续发送第四个数据包
     * @param updateInfoBean 更新信息对象
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param bindCableStartTime 绑定开始时间
     * @param startCheckStatus 开始检查状态的回调函数
     * @return 发送是否成功
     */
    private suspend fun sendThirdPackageData(
        updateInfoBean: UpdateInfoBean,
        uuid: String,
        callback: StartBindCallback?,
        bindCableStartTime: Int,
        startCheckStatus: () -> Unit
    ): Boolean {
        LogUtils.i("BindCore", "sendThirdPackageData")
        val updateInfoBean3 = UpdateInfoBean().apply {
            cAddr = updateInfoBean.cAddr
            bxsn = updateInfoBean.bxsn
            lname = updateInfoBean.lname
            lpwd = updateInfoBean.lpwd
            apnv = updateInfoBean.apnv
            end = updateInfoBean.end
        }
        if (!requestUpdateInfoOverA4xBle(updateInfoBean3, 3, callback, bindCableStartTime)) return false
        // An end value of 1 ends the sequence after package 3 and starts the status check here.
        // Any other value goes on to package 4 (thread config) and then 5, which receive
        // startCheckStatus.
        if (updateInfoBean.end == 1) {
            startCheckStatus.invoke()
            return true
        } else {
            return sendFourthPackageData(callback, bindCableStartTime, startCheckStatus)
        }

    }

    /**
     * 判断是否应该添加IP地址参数
     * 根据蓝牙版本和环境判断是否需要在绑定请求中添加IP地址信息
     * @param bleVersion 蓝牙版本号
     * @return 是否应该添加IP地址参数
     */
    private fun shouldAddIpAddress(bleVersion: String):Boolean {
        // The IP address is added only when bleVersion is 2.0.3 or later and the environment is
        // not PRE. For example, 2.0.2 yields false in any environment.
        return BindUtils.compareVersions(
            bleVersion,
            BindUtils.BleVersion.VERSION_2_0_3.version
        ) >= 0 && BuildEnv.currentEnv(Utils.getApp()) != BuildEnv.PRE
    }

    /**
     * 启动4G绑定的内部方法
     * 执行4G设备绑定的流程，包括检查蓝牙令牌、更新绑定信息和开始状态检查
     * @param bindDeviceModel 绑定设备信息模型
     * @param dataBean 绑定线缆响应数据
     * @param callback 绑定回调接口
     * @param startCheckStatus 开始检查状态的回调函数
     */
    private suspend fun startBindOver4GInternal(
        bindDeviceModel: BindDeviceModel,
        dataBean: BindCableResponse.DataBean,
        callback: StartBindCallback?,
        startCheckStatus: () -> Unit
    ) = coroutineScope {
        // A blank token returns quietly, and this method never invokes callback.
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            return@coroutineScope
        }
        // The status check starts only after the bind info update succeeds.
        if (!updateBindInfo(bindDeviceModel, dataBean, callback)) {
            return@coroutineScope
        }
        val uuid = dataBean.operationId.toString()
        startBindStatusCheck(uuid, callback, startCheckStatus)
    }

    /**
     * 启动绑定状态检查
     * @param uuid 设备唯一标识符
     * @param callback 绑定回调接口
     * @param startCheckStatus 开始检查状态的回调函数
     */
    private suspend fun startBindStatusCheck(
        uuid: String,
        callback: StartBindCallback?,
        startCheckStatus: () -> Unit,
    )= coroutineScope {
        // The scope wraps this coroutineScope's context, including its Job. Work launched on it is
        // a child, so this function does not return until that work finishes and is cancelled
        // along with the caller.
        startBindStatusCheckBlock(uuid, CoroutineScope(coroutineContext), callback, startCheckStatus)
    }

    /**
     * 启动SIM卡4G网络检测的内部方法
     * 执行SIM卡4G网络检测流程
     * @param apnInfo APN信息
     * @param callback 绑定回调接口
     * @param startCheck4GStatus 开始4G检测状态的回调函数
     * @param startCheckBindStatus 开始绑定状态检查的回调函数
     */
    suspend fun startCheckSim4GNetInternal(
        apnInfo: ApnInfoBean,
        callback: StartBindCallback?,
        startCheck4GStatus: () -> Unit,
        startCheckBindStatus: () -> Unit
    ) = coroutineScope {
        if (A4xBluetoothManager.getInstance().bleToken.isBlank()) {
            return@coroutineScope
        }
        if (!checkSimNetworkStatus(apnInfo,  callback)) {
            return@coroutineScope
        }
        // The 4G status check starts only after the SIM network check passes. The bind status
        // check follows it.
        startCheck4GStatus.invoke()
        checkBindStatusOverA4xBle(callback, startCheckBindStatus)
    }

    /**
     * 启动无线设备连接
     * 通过蓝牙与无线设备建立连接
     * @param bindDeviceModel 绑定设备信息模型
     * @param dataBean 绑定AP响应数据
     * @param callback 绑定回调接口
     * @param coroutineScope 协程作用域
     * @return startConnectWirelessDevice 返回的 Runnable
     */
    private fun startWirelessDeviceConnection(
        bindDeviceModel: BindDeviceModel,
        dataBean: BindApResponse.DataBean,
        callback: StartBindCallback?,
        coroutineScope: CoroutineScope
    ): Runnable? {
        // Passing this lets the Wi-Fi callback continue the bind through this instance.
        return BleWifiManager.INSTANCE.startConnectWirelessDevice(
            bindDeviceModel,
            dataBean.bindText,
            WifiConnectCallback(coroutineScope, callback, dataBean, this)
        )
    }


    /**
     * 停止绑定轨迹监听器
     */
    private fun stopBindTrackListener() {
        mBindTrackListener = null
    }

}
