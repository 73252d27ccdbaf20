/*
 * Discovers devices on the local network through Android NSD, turns their advertised data into
 * WireDeviceModel objects, fills them from a cloud factory-info query and reports them to
 * listeners. One path starts with startSearchInternal: text messages passed to resolveTxt are
 * parsed on an IO scope and reported to the SearchListener. The other path starts with
 * startDiscover: services queued in pendingServices are resolved one at a time by startResolve and
 * reported to the MdnsListener that queued them. Both paths share the devices cache, keyed by
 * userSn. A first sighting triggers the query and a "new device" callback, and later sightings
 * report only a change in net, always on the main context.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.Cancelable
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.model.WireDeviceModel
import com.ai.addxbind.devicebind.network.BindNetwork
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.JSON
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UdpManager {
    companion object {
        private const val TAG = "UdpManager"

        /**
         * The synchronized lazy delegate builds exactly one instance, even when the first get()
         * calls race.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UdpManager() }
        fun get(): UdpManager = INSTANCE

        /**
         * 从设备出厂信息查询结果中填充设备模型
         */
        private fun fillDeviceFromBean(
            model: WireDeviceModel,
            bean: QueryDeviceResponse.DataBean
        ) {
            // Fields the cloud leaves empty keep what the packet gave (its local icon, custom
            // model and MACs).
            bean.imageUrl?.let { model.icon = it; model.smallIcon = it }
            bean.modelNo?.let { model.modelNo = it }
            model.serialNumber = bean.serialNumber.toString()
            model.matterAuth = bean.matterAuth
            model.produced = bean.produced
            model.modelCategory = bean.modelCategory
            model.preBindDeviceList = bean.preBindDeviceList
            bean.displayModelNo?.let { model.displayModelNo = it }
            model.apInfo = bean.apInfo
            bean.macAddress?.let { model.macAddress = it }
            bean.wireMacAddress?.let { model.wiredMacAddress = it }
            model.firmwareId = bean.firmwareId
            // The support bean is replaced only when the cloud returns factorySupport, so a null
            // leaves any earlier value.
            bean.factorySupport?.let { fs ->
                val support = com.ai.addxbind.devicebind.model.DeviceSupportBean()
                support.supportedBindType = fs.supportedBindType
                support.subDeviceMaxNum = fs.subDeviceMaxNum
                model.deviceSupportBean = support
            }
        }
    }

    enum class ConnectState {
        CONNECTING, CONNECTED, NORMAL
    }
    
    interface SearchListener {
        fun onSearchUDPData(device: WireDeviceModel)

        fun onSearchUDPDataChange(device: WireDeviceModel)
    }

    interface MdnsListener {
        fun onSearchedMdns(device: WireDeviceModel)
        fun onSearchedMdnsChange(device: WireDeviceModel)
    }

    /**
     * Read in this class only for logging.
     */
    var state = ConnectState.NORMAL

    /**
     * Stays true while the fixed-type search runs, so startSearchInternal starts NSD at most once
     * and later calls only swap the listener.
     */
    private var discovering = false
    private var discoveryListener: UdpDiscoveryListener? = null
    /**
     * Set true when startResolve launches its loop and false once the loop has drained
     * pendingServices.
     */
    internal var resolving = false
    private var scope: CoroutineScope? = null
    /**
     * Single map operations are atomic, but claimQuery also locks on this map so the cache check
     * and the querying set change together.
     */
    private val devices = Collections.synchronizedMap(HashMap<String, WireDeviceModel>())
    // userSns whose factory info query is in flight; guarded by the devices lock
    private val querying = HashSet<String>()
    private val resolveScope = MainScope()

    private var searchListener: SearchListener? = null
    /**
     * startDiscover stores a new NSD listener and an empty service set for each MdnsListener,
     * replacing any earlier entry for the same listener.
     */
    internal val mdnsListeners = ConcurrentHashMap<MdnsListener, Pair<NsdDiscoveryListener, HashSet<NsdServiceInfo>>>()

    /**
     * Maps each service waiting to be resolved to the listener that must hear about it.
     */
    internal val pendingServices = ConcurrentHashMap<NsdServiceInfo, MdnsListener>()


    internal var nsdManager: NsdManager? = null

    /**
     * Once the cache is cleared, every later sighting counts as new and is queried again.
     */
    fun clearDataAndRelease(){
        devices.clear()
        release()
    }

    /**
     * Cancelling the scope also stops resolveTxt work. A launch on the cancelled scope does not
     * run its body until startSearchInternal makes a new scope.
     */
    fun release(){
        try{
            scope?.cancel("release by user")
        }
        catch (e: Exception){
            BindLogger.e(TAG, "scope release by user")
        }

        // If stopServiceDiscovery throws, discovering stays true, and the following call with null
        // then only clears the flag.
        stopDiscovery(discoveryListener)

        //reset discovering flag
        stopDiscovery(null)


    }

    @Synchronized
    fun startDiscover(serviceType:String, listener: MdnsListener){
        LogUtils.d(TAG, "started discovering listener :${listener.hashCode()} ")
        // The manager is fetched again on every start and shared with the fixed-type search and
        // with stopDiscover.
        nsdManager =
            MyApp.getInstance().applicationContext.getSystemService(Context.NSD_SERVICE) as NsdManager
        val discoveryListener = NsdDiscoveryListener(this, listener)
        mdnsListeners[listener] = Pair(discoveryListener, HashSet<NsdServiceInfo>())
        nsdManager?.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
    }



    fun startMatterDiscover( listener: MdnsListener):Cancelable {
        startDiscover("_matterc._udp",listener)
        // Cancelling the handle is the same as calling stopDiscover with this listener.
        return Cancelable { stopDiscover(listener) }
    }

    @Synchronized
    fun startSearchInternal(onSearchListener: SearchListener?){
        this.searchListener = onSearchListener
        BindLogger.i(TAG, "startSearchInternal UdpSearcher start $state")

        if (!discovering) {
            BindLogger.d(TAG, "starded discovering")

            // Cancelling the earlier scope drops any message still being parsed or queried from a
            // previous session.
            scope?.cancel()
            scope = CoroutineScope(Dispatchers.IO)
            nsdManager =
                MyApp.getInstance().applicationContext.getSystemService(Context.NSD_SERVICE) as NsdManager
            stopDiscovery(discoveryListener)

            // 创建新的发现监听器
            discoveryListener = UdpDiscoveryListener(this)
            BindLogger.i(TAG, "UdpManager: Starting NSD service discovery")
            // The flag is set before discoverServices because stopDiscovery does nothing while it
            // is false.
            discovering = true
            nsdManager?.discoverServices("_a4xbind._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener)
        }
    }

    fun stopDiscover(listener: MdnsListener){
        // An unknown listener is ignored, and a known one is removed from the map even when
        // stopping NSD throws.
        mdnsListeners[listener]?.let{
            try{
                nsdManager?.stopServiceDiscovery(it.first)
            }catch (e: Exception){
                LogUtils.e(TAG, "release discovery")
            }
            mdnsListeners.remove(listener)
        }
    }

    fun stopMatterDiscover(listener: MdnsListener){
        stopDiscover(listener)


    }


    /**
     * With a null listener this only clears the flag. The stored listener is cleared only when it
     * is the one being stopped.
     */
    internal fun stopDiscovery(discoveryListener: NsdManager.DiscoveryListener?) {
        if (!discovering) return
        try {
            if(discoveryListener != null){
                nsdManager?.stopServiceDiscovery(discoveryListener)
                if(this.discoveryListener == discoveryListener){
                    this.discoveryListener = null
                }
            }

            discovering = false
        }catch (e: Exception){
            //stopServiceDiscovery failed
        }
        BindLogger.i(TAG, "stop discoverDevice")
    }

    /**
     * Unlike stopDiscovery, this ignores the discovering flag and leaves the stored listener in
     * place.
     */
    internal fun stopNsdDiscovery(discoveryListener: NsdManager.DiscoveryListener?) {
        try {
            discoveryListener?.let {
                nsdManager?.stopServiceDiscovery(it)
            }
        }catch (e: Exception){
            LogUtils.e(TAG, "release discovery")
        }
    }

    private fun isNewDevice(model: WireDeviceModel): Boolean {
        return !devices.containsKey(model.userSn)
    }

    /**
     * Returns false when the userSn is already cached or already being queried. Under one lock,
     * two messages for the same device, arriving at once, start only one query.
     */
    private fun claimQuery(userSn: String): Boolean = synchronized(devices) {
        !devices.containsKey(userSn) && querying.add(userSn)
    }

    private fun finishQuery(userSn: String) {
        synchronized(devices) { querying.remove(userSn) }
    }

    /**
     * A parse failure or a wrong magic value gives null, so resolveTxt drops the message without a
     * callback.
     */
    private fun parseDeviceMessage(message: String): WireDeviceModel? {
        return try {
            val model = JSON.parseObject(message, WireDeviceModel::class.java)
            // only messages carrying the expected magic value are accepted
            model.takeIf { it.magic == "aaffxx" }
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun queryDeviceManufactureInfo(userSn: String) =
        BindNetwork.queryDeviceManufactureInfo(userSn)

    /**
     * searchListener is read on the main context, so the listener set most recently by
     * startSearchInternal receives the callback.
     */
    private suspend fun notifyNewDevice(device: WireDeviceModel) = withContext(ScopeHelper.main()) {
        searchListener?.onSearchUDPData(device)
    }

    private suspend fun notifyDeviceChange(device: WireDeviceModel) = withContext(ScopeHelper.main()) {
        searchListener?.onSearchUDPDataChange(device)
    }

    private suspend fun handleExistingDevice(model: WireDeviceModel) {
        val existingDevice = devices[model.userSn] ?: return
        // Only net is compared. A repeat message that differs in other fields, with the same net,
        // causes no callback.
        if (existingDevice.net == model.net) return

        existingDevice.net = model.net
        notifyDeviceChange(existingDevice)

    }

    private suspend fun handleExistingMatterDevice(device: WireDeviceModel, listener: MdnsListener) {
        val existingDevice = devices[device.userSn] ?: return
        if (existingDevice.net == device.net) return

        existingDevice.net = device.net
        withContext(ScopeHelper.main()){
            // Passes the freshly resolved device, while handleExistingDevice passes the cached
            // object.
            listener.onSearchedMdnsChange(device)
        }

    }

    /**
     * Queries the factory info of a device no other query is already fetching, fills the model
     * from it and caches it. The device is cached only after the query succeeds. A failed or empty
     * query leaves it "new", so the next message for it queries again.
     */
    private suspend fun queryAndCache(model: WireDeviceModel): Boolean {
        val userSn = model.userSn ?: return false
        // The claim is released in finally, so a failure does not block a later query for the same
        // userSn.
        if (!claimQuery(userSn)) return false
        try {
            val bean = queryDeviceManufactureInfo(userSn)
                ?: return false
            fillDeviceFromBean(model, bean)
            model.userSn?.let { devices[it] = model }
            return true
        } finally {
            finishQuery(userSn)
        }
    }

    private suspend fun handleNewDevice(model: WireDeviceModel) {
        try {
            // An exception from the query is swallowed: the device stays uncached and no listener
            // is called.
            if (!queryAndCache(model)) return

            notifyNewDevice(model)

        } catch (e: Exception) {
            return
        }
    }

    private suspend fun handleNewMatterDevice(device: WireDeviceModel, listener: MdnsListener) {
        try {
            if (!queryAndCache(device)) return

            withContext(ScopeHelper.main()) {
                listener.onSearchedMdns(device)
            }

        } catch (e: Exception) {
            return
        }
    }

    private suspend fun resolveServiceAsync(info: NsdServiceInfo,
                                            onSearchedMdnsListener: MdnsListener)
        : Pair<Boolean,WireDeviceModel?> = suspendCancellableCoroutine { continuation ->
        nsdManager?.resolveService(info, ServiceResolveListener(onSearchedMdnsListener, continuation, this))
    }
    

    internal fun resolveTxt(message: String) {
        // Does nothing before the first startSearchInternal, when scope is still null.
        scope?.launch {
            try{
                BindLogger.d(TAG, "message  $message")

                val model = parseDeviceMessage(message) ?: return@launch


                // This check is not atomic with the query. claimQuery checks again so a device
                // seen twice is queried once.
                if (isNewDevice(model)) {
                    handleNewDevice(model)
                } else {
                    handleExistingDevice(model)
                }
            }catch (e: Exception){
                BindLogger.d(TAG, "not a4x device $message",e)
            }
        }
    }

    internal fun startResolve(){
        synchronized(this) {
            resolving = true
            LogUtils.d(TAG,"start resolve ")
            // The lock covers only setting the flag and launching. The loop runs later on IO and
            // resolves services one after another, waiting for each result.
            resolveScope.launch(Dispatchers.IO){
                // The ConcurrentHashMap iterator may or may not see services added while the loop
                // runs, and iterator.remove deletes the current entry.
                val iterator = pendingServices.iterator()
                while (iterator.hasNext()) {
                    val (info, onSearchedMdnsListener) = iterator.next()
                    val (succ,device) =  resolveServiceAsync(info,onSearchedMdnsListener)
                    if(succ && device != null){
                        device.let{
                            if (isNewDevice(it)) {
                                handleNewMatterDevice(it,onSearchedMdnsListener)
                            } else {
                                handleExistingMatterDevice(it,onSearchedMdnsListener)
                            }
                        }

                    }else{
                        LogUtils.e(TAG,"resolve failed : ${info.host}")
                    }
                    // Each entry is removed whether or not it resolved, so this loop does not
                    // retry a failed service.
                    iterator.remove()  // 安全地移除当前元素
                }
                resolving = false
                // The size can be non-zero when services were added after the iterator passed
                // them.
                LogUtils.d(TAG,"resolve finished local size:${pendingServices.size}")

            }
        }

    }

}
