/*
 * Merges devices found over BLE (from BleDeviceSearcher) and over UDP or mDNS (from UdpManager)
 * into one map keyed by userSn, so a device seen both ways ends up as one BindDeviceModel. The
 * singleton registers itself as the callback of both sources. Each incoming WireDeviceModel or
 * WirelessDeviceModel goes through updateDatas, which creates or merges the map entry, and the
 * result is passed on to every registered ChangeListener. startSearchInternal starts scanning and
 * remembers the StartType, so the app-status callbacks can pause scanning in the background and
 * restart it in the foreground. stopSearch, clearAllDataAndRequest and removing the last listener
 * end the search; the latter two also drop the cached devices.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.annotation.SuppressLint
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.Utils
import com.ai.addxbase.util.AppUtils
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.ai.addxbind.devicebind.model.DiscoveredType
import com.ai.addxbind.devicebind.model.WireDeviceModel
import com.ai.addxbind.devicebind.model.WirelessDeviceModel

/**
 * 设备搜索器;
 * - mDataList 搜索到的设备的数据 key - userSn(设备标识)，value - BindDeviceModel (设备模型);
 * - mListenerList 监听器列表;
 */
@SuppressLint("NewApi")
class DeviceSearcher private constructor() : UdpManager.SearchListener,
    BleDeviceSearcher.ChangeListener, UdpManager.MdnsListener,
    Utils.OnAppStatusChangedListener {
    /**
     * Callbacks for consumers; each one receives a fresh snapshot of every cached device plus the
     * device that triggered the call.
     */
    interface ChangeListener {
        fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel)

        /**
         * Called instead of onChange the first time a device is reported, while its isFirstFind
         * flag is still set.
         */
        fun onLoadedInfo(list: List<BindDeviceModel>, data: BindDeviceModel?)

        fun onDiscoverError(code: Int, message: String, error: Map<String, String>)
    }

    /**
     * Guards the one-time registration of the app-status listener and lets onForeground and
     * onBackground act only during an active search.
     */
    private var mIsSearching = false

    /**
     * Last requested scan mode, kept so onForeground can restart the same sources.
     */
    private var mStartType: StartType? = null

    private val mDataList = HashMap<String, BindDeviceModel>()

    /**
     * A set, so adding the same listener twice still gives it one notification per event.
     */
    private val mListenerList = HashSet<ChangeListener>()

    enum class StartType {
        BLUETOOTH, WIRE, ALL
    }

    companion object {
        /**
         * Lazy with SYNCHRONIZED mode, so concurrent first calls to get() still build a single
         * instance.
         */
        private val INSTANCE: DeviceSearcher by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceSearcher()
        }

        fun get(): DeviceSearcher {
            return INSTANCE
        }
    }

    /**
     * 获取所有搜索到的设备列表
     */
    fun getDeviceList(): ArrayList<BindDeviceModel> {
        // Returns a copy of the values, so callers cannot change the cache; HashMap gives no
        // ordering.
        return ArrayList<BindDeviceModel>(mDataList.values)
    }

    fun addListener(listener: ChangeListener) {
        mListenerList.add(listener)
    }

    fun removeListener(listener: ChangeListener) {
        mListenerList.remove(listener)
    }

    fun removeListenerAndStopSearchIfListenerNull(listener: ChangeListener) {
        mListenerList.remove(listener)
        // Once the last listener is gone, the cache is wiped and both scanners are stopped with
        // their data cleared.
        if (mListenerList.isEmpty()) {
            clearAllDataAndRequest()
        }
    }

    private fun createNewWireDevice(result: WireDeviceModel): BindDeviceModel {
        LogUtils.i("DeviceSearcher", "createNewWireDevice $result")
        val model = BindDeviceModel(1)
        model.wireDevice = result
        model.userSn = result.userSn
        updateWireDeviceInfo(model, result)
        model.discoveredType = result.discoveredType
        // The caller has already checked userSn for null or empty, which is what makes the !! here
        // hold.
        mDataList[result.userSn!!] = model
        return model
    }

    private fun createNewWirelessDevice(result: WirelessDeviceModel): BindDeviceModel {
        LogUtils.i("DeviceSearcher", "createNewWirelessDevice $result")
        val model = BindDeviceModel(0)
        model.wirelessDevice = result
        model.userSn = result.userSn
        updateWirelessDeviceInfo(model, result)
        // A BLE-found entry starts with only the BLE_A4X discovery bit; later wire results OR
        // their bits in.
        model.discoveredType = DiscoveredType.BLE_A4X.type
        mDataList[result.userSn] = model
        return model
    }

    private fun handleWireDevice(result: WireDeviceModel): BindDeviceModel? {
        // Results with a null or empty userSn are dropped and return null, because userSn is the
        // map key.
        return result.userSn?.takeIf { it.isNotEmpty() }?.let {
            val model = if (mDataList.containsKey(result.userSn)) {
                updateExistingWireDevice(result)
            } else {
                createNewWireDevice(result)
            }
            // Only mDNS-type discoveries refresh the cable and network flags kept in the model's
            // common parameters.
            if (DiscoveredType.isA4XDNSType(result.discoveredType)) {
                model?.updateCommonParams(
                    result.cableEnabled(), result.isNetoworkEnabled()
                )
            }
            model
        }
    }

    /**
     * Same create-or-merge flow as handleWireDevice, but the userSn here is non-null, so only an
     * empty value is rejected.
     */
    private fun handleWirelessDevice(result: WirelessDeviceModel): BindDeviceModel? {
        return result.userSn.takeIf { it.isNotEmpty() }?.let {
            val model = if (mDataList.containsKey(result.userSn)) {
                updateExistingWirelessDevice(result)
            } else {
                createNewWirelessDevice(result)
            }
            // 有线状态存在时更新通用参数
            result.cableState?.let {
                model?.updateCommonParams(result.cableEnabled(), result.isNetoworkEnabled())
            }
            model
        }
    }

    /**
     * For models built by the handle methods this holds, because they always set wireDevice or
     * wirelessDevice; the log tag says updateDatas because it is called from there.
     */
    private fun isValidDevice(result: BindDeviceModel): Boolean {
        BindLogger.d("DeviceSearcher", "updateDatas device:${result}")
        return result.wireDevice != null || result.wirelessDevice != null
    }

    private fun onLoadedFirstInfo(model: BindDeviceModel) {
        // The first report of a device goes to onLoadedInfo and clears the flag, so every later
        // report of the same device goes to onChange.
        if (model.isFirstFind) {
            model.isFirstFind = false
            mListenerList.forEach {
                it.onLoadedInfo(mDataList.values.toList(), model)
            }
        } else {
            mListenerList.forEach {
                it.onChange(mDataList.values.toList(), model)
            }
        }
    }

    /**
     * result 可能的值，WirelessDeviceModel，WireDeviceModel
     */
    private fun updateDatas(result: Any?): BindDeviceModel? {
        BindLogger.d("DeviceSearcher", "updateDatas ${result?.toString()}")
        // Any other input type yields null, and nothing is cached or reported for it.
        val model = when (result) {
            is WirelessDeviceModel -> handleWirelessDevice(result)
            is WireDeviceModel -> handleWireDevice(result)
            else -> null
        }
        // The entry is already stored in mDataList at this point, so a device whose
        // bindConnectionStatus is not 1 still shows up in getDeviceList but triggers no listener
        // callback.
        if (model != null && model.bindConnectionStatus != 1) {
            return null
        }
        if (model != null && !isValidDevice(model)) {
            BindLogger.d("DeviceSearcher", "updateDatas return null:  wirelessDevice are empty")
            return null
        }
        return model
    }

    private fun updateExistingWireDevice(result: WireDeviceModel): BindDeviceModel? {
        LogUtils.i("DeviceSearcher", "updateExistingWireDevice $result")
        return mDataList[result.userSn]?.also { model ->
            updateWireDeviceInfo(model, result)
            model.wireDevice = result
            // Discovery types are bit flags merged with OR. For example, an entry first found over
            // BLE and later over UDP carries both the BLE_A4X bit and the wire bits.
            model.discoveredType = model.discoveredType or result.discoveredType
        }
    }

    private fun updateExistingWirelessDevice(result: WirelessDeviceModel): BindDeviceModel? {
        LogUtils.i("DeviceSearcher", "updateExistingWirelessDevice $result")
        return mDataList[result.userSn]?.also { model ->
            model.wirelessDevice = result
            updateWirelessDeviceInfo(model, result)
            // Keeps any wire discovery bits already set and adds BLE_A4X.
            model.discoveredType =
                model.discoveredType or DiscoveredType.BLE_A4X.type
        }
    }

    private fun updateWireDeviceInfo(model: BindDeviceModel, result: WireDeviceModel) {
        with(model) {
            // The local icon and custom model fill only empty fields as defaults; the non-null
            // server fields assigned further down override them.
            if (icon == null) {
                icon = result.localIcon
            }
            if (smallIcon == null) {
                smallIcon = result.localIcon
            }
            if (displayModelNo == null) {
                displayModelNo = result.customModel
            }
            if (modelNo == null) {
                modelNo = result.customModel
            }
            if (wiredMacAddress == null) {
                wiredMacAddress = result.wiredMac
            }
            if (macAddress == null) {
                macAddress = result.wirelessMac
            }
            if (supportApSetWifi == null) {
                supportApSetWifi = if (result.surpportWireLess()) 1 else 0
            }
            // Only a non-null discriminator replaces the stored one.
            result.discriminator?.let { discriminator = it }
            if (hostAddress == null) {
                hostAddress = result.ip
            }
            if (port == null) {
                port = result.port?.toInt()
            }
            // These fields are overwritten on every wire result, even when a BLE result has
            // already set them.
            net = result.net
            networkConnectivity = if (result.cableEnabled()) 1 else 0
            singleValue = if (result.isNetoworkEnabled()) 4 else -1
            bindConnectionStatus = result.bindConnectionStatus
            serialNumber = result.serialNumber ?: ""
            apInfo = result.apInfo
            // Explicit values from the result win over the local defaults applied above, but null
            // values never clear a field.
            result.icon?.let { icon = it }
            result.smallIcon?.let { smallIcon = it }
            result.displayModelNo?.let { displayModelNo = it }
            result.wiredMacAddress?.let { wiredMacAddress = it }
            result.macAddress?.let { macAddress = it }
            result.modelNo?.let { modelNo = it }
            isReseted = result.isReset
            modelCategory = result.modelCategory
            val deviceSupportBean = result.getDeviceSupportBean()
            supportedBindType = deviceSupportBean?.getSupportedBindType() ?: 0
            subDeviceMaxNum = deviceSupportBean?.getSubDeviceMaxNum() ?: 0
        }
        // A null or empty list leaves any previously stored pre-bind list in place; a non-empty
        // one replaces it completely with new plain models.
        if (result.preBindDeviceList.isNullOrEmpty().not()) {
            val preDeviceList = result.preBindDeviceList!!.map {
                BindDeviceModel().apply {
                    userSn = "${it.userSn}"
                    icon = it.imageUrl
                    smallIcon = it.imageUrl
                    modelNo = it.imageUrl
                    serialNumber = "${it.serialNumber}"
                    matterAuth = it.matterAuth
                    produced = it.produced
                    modelCategory = it.modelCategory
                    displayModelNo = it.displayModelNo
                    apInfo = it.apInfo
                    macAddress = it.macAddress
                    wiredMacAddress = it.wireMacAddress
                    firmwareId = it.firmwareId
                }
            }
            model.preBindDeviceList = preDeviceList
        }
    }

    /**
     * Unlike the wire path, every field is assigned outright, so a missing userApInfo sets icons,
     * MAC and AP fields to null and the serial number to an empty string, even if a wire result
     * had filled them.
     */
    private fun updateWirelessDeviceInfo(
        model: BindDeviceModel, result: WirelessDeviceModel
    ) {
        // The BLE address comes from the scan data's Bluetooth device and becomes bleIdentifier;
        // it is null when the scan data is missing.
        val address = result.data?.device?.address
        with(model) {
            bleIdentifier = address
            supportBindFlow = result.supportBindFlow
            networkConnectivity = result.networkConnectivity
            singleValue = result.singleValue
            bindConnectionStatus = result.bindConnectionStatus
            val userApInfo = result.userApInfo
            serialNumber = userApInfo?.serialNumber ?: ""
            apInfo = userApInfo?.apInfo
            icon = userApInfo?.icon
            smallIcon = userApInfo?.smallIcon
            apRuleTextDeviceStatePosition = userApInfo?.apRuleTextDeviceStatePosition
            displayModelNo = userApInfo?.displayModelNo
            supportApConnect = userApInfo?.supportApConnect
            wiredMacAddress = result.wireMacAddress
            macAddress = userApInfo?.macAddress
            supportApSetWifi = userApInfo?.supportApSetWifi
            // A missing model number becomes an empty string instead of null.
            modelNo = userApInfo?.modelNo ?: ""
            isReseted = result.isReset
            modelCategory = result.deviceInfo?.modelCategory
            val deviceSupportBean = result.getDeviceSupportBean()
            supportedBindType = deviceSupportBean?.getSupportedBindType() ?: 0
            subDeviceMaxNum = deviceSupportBean?.getSubDeviceMaxNum() ?: 0
        }
        // Same replacement rule for the pre-bind list as in updateWireDeviceInfo.
        if (result.preBindDeviceList.isNullOrEmpty().not()) {
            val preDeviceList = result.preBindDeviceList!!.map {
                BindDeviceModel().apply {
                    userSn = "${it.userSn}"
                    icon = it.imageUrl
                    smallIcon = it.imageUrl
                    modelNo = it.imageUrl
                    serialNumber = "${it.serialNumber}"
                    matterAuth = it.matterAuth
                    produced = it.produced
                    this.modelCategory = it.modelCategory
                    this.displayModelNo = it.displayModelNo
                    this.apInfo = it.apInfo
                    macAddress = it.macAddress
                    wiredMacAddress = it.wireMacAddress
                    this.firmwareId = it.firmwareId
                }
            }
            model.preBindDeviceList = preDeviceList
        }
    }

    fun startSearchInternal(listener: ChangeListener?, type: StartType) {
        LogUtils.stackTrace()
        // A null listener, as passed by onForeground, leaves the listener set unchanged.
        listener?.let { mListenerList.add(listener) }

        BindLogger.d(
            "DeviceSearcher", "startSearchInternal DeviceSearcher type:${type}, "
                    + "mIsSearching:${mIsSearching}, "
                    + " mListenerList - ${mListenerList}"
        )
        mStartType = type
        // The underlying searchers are started on every call, even during an active search; only
        // the app-status registration below is done once.
        when (type) {
            StartType.ALL -> {
                BleDeviceSearcher.get().startSearchInternal(this)
                UdpManager.get().startSearchInternal(this)
            }

            StartType.BLUETOOTH -> {
                BleDeviceSearcher.get().startSearchInternal(this)
            }

            StartType.WIRE -> {
                UdpManager.get().startSearchInternal(this)
            }
        }

        // Registers for foreground and background events once per search, so repeated starts do
        // not register again.
        if (!mIsSearching) {
            mIsSearching = true
            AppUtils.registerAppStatusChangedListener(this, this)
        }
    }

    /**
     * Always clears all listeners. With clearData false the scanners are released but the cached
     * devices stay in mDataList.
     */
    fun stopSearch(clearData: Boolean = false) {
        mIsSearching = false
        AppUtils.unregisterAppStatusChangedListener(this)
        mListenerList.clear()
        // The clearing path also stops both scanners, through clearAllDataAndRequest.
        if (clearData) {
            clearAllDataAndRequest()
        } else {
            UdpManager.get().release()
            BleDeviceSearcher.get().stopSearch(clearData)
        }
    }

    /**
     * Stops everything and forgets all devices, but unlike stopSearch it keeps the listener set.
     */
    fun clearAllDataAndRequest() {
        BindLogger.d("DeviceSearcher", "clearAllDataAndRequest")
        mDataList.clear()
        UdpManager.get().clearDataAndRelease()
        BleDeviceSearcher.get().stopSearch(true)

        mIsSearching = false
        AppUtils.unregisterAppStatusChangedListener(this)
    }

    /**
     * UDP and mDNS first-sighting results go through onLoadedFirstInfo, so the first report of a
     * device reaches listeners as onLoadedInfo.
     */
    override fun onSearchUDPData(result: WireDeviceModel) {
        updateDatas(result)?.let {
            onLoadedFirstInfo(it)
        }
    }

    override fun onSearchedMdns(result: WireDeviceModel) {
        updateDatas(result)?.let {
            onLoadedFirstInfo(it)
        }
    }

    /**
     * Change events always reach listeners as onChange, even for a device never reported before.
     */
    override fun onSearchUDPDataChange(result: WireDeviceModel) {
        updateDatas(result)?.let {
            BindLogger.d("DeviceSearcher", "====$it")
            mListenerList.forEach { listener -> listener.onChange(mDataList.values.toList(), it) }
        }
    }

    override fun onSearchedMdnsChange(result: WireDeviceModel) {
        updateDatas(result)?.let {
            BindLogger.d("DeviceSearcher", "====$it")
            mListenerList.forEach { listener -> listener.onChange(mDataList.values.toList(), it) }
        }
    }

    /**
     * The list from BleDeviceSearcher is ignored; listeners get this class's merged cache.
     */
    override fun onLoadedInfo(list: List<WirelessDeviceModel>, data: WirelessDeviceModel) {
        updateDatas(data)?.let {
            BindLogger.d("DeviceSearcher", "onLoadedInfo $it")
            onLoadedFirstInfo(it)
        }
    }

    /**
     * Only the single changed BLE device is merged; the snapshot comes from mDataList.
     */
    override fun onChange(list: List<WirelessDeviceModel>, data: WirelessDeviceModel) {
        updateDatas(data)?.let {
            mListenerList.forEach { listener ->
                listener.onChange(mDataList.values.toList(), it)
            }
        }
    }

    /**
     * Errors are passed straight to every listener, and the cache is not touched.
     */
    override fun onDiscoverError(
        code: Int, errorMsg: String, additionalInfo: Map<String, String>
    ) {
        mListenerList.forEach {
            it.onDiscoverError(code, errorMsg, additionalInfo)
        }
    }

    /**
     * Restarts the remembered mode without adding a listener; mIsSearching is already true, so no
     * second registration happens.
     */
    override fun onForeground() {
        if (mIsSearching) {
            mStartType?.let { startSearchInternal(null, it) }
        }
    }

    /**
     * Stops the scanners but leaves mIsSearching and mStartType set, so onForeground can resume
     * the same search; cached devices are kept.
     */
    override fun onBackground() {
        if (mIsSearching) {
            UdpManager.get().release()
            BleDeviceSearcher.get().stopSearch(false)
        }
    }
}
