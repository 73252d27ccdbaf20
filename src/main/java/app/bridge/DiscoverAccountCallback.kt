/*
 * Forwards device-discovery and account events to the plugin, each under its own method name and
 * the one callbackId given at construction. A discovered device is flattened into 24 properties
 * read by reflection through DeviceModelReader, then serialized to JSON. It is also cached in the
 * shared DeviceModelReader.discoveredDevices map by userSn before the plugin hears of it. The
 * other callbacks pass their arguments through with matching type tags.
 */
package app.bridge

import com.belvovia.common.utils.GsonUtils
import com.ai.addxbase.AccountChangeListener
import com.ai.addxbind.devicebind.DisCoverCallBack
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.sdk.sdk.SDKPlugin

/**
 * Forwards discovery and account callbacks to the plugin.
 *
 * Implements both [DisCoverCallBack] (device discovery) and
 * [AccountChangeListener] (login state) interfaces.
 */
class DiscoverAccountCallback(
    private val plugin: SDKPlugin,
    private val callbackId: String,
) : DisCoverCallBack, AccountChangeListener {

    override fun onDiscoverDevice(bindDeviceModel: BindDeviceModel) {
        // Each entry calls readProperty, which looks for a public zero-argument method named "get"
        // plus the capitalized key, so "supportGhz2_4" resolves to getSupportGhz2_4. A key with no
        // such getter, or whose getter throws, becomes null instead of aborting the callback, so a
        // new key must match its getter name.
        val pairs = mapOf(
            "userSn" to DeviceModelReader.readProperty(bindDeviceModel, "userSn"),
            "serialNumber" to DeviceModelReader.readProperty(bindDeviceModel, "serialNumber"),
            "modelNo" to DeviceModelReader.readProperty(bindDeviceModel, "modelNo"),
            "apInfo" to DeviceModelReader.readProperty(bindDeviceModel, "apInfo"),
            "multicastInfo" to DeviceModelReader.readProperty(bindDeviceModel, "multicastInfo"),
            "networkModePosition" to DeviceModelReader.readProperty(bindDeviceModel, "networkModePosition"),
            "icon" to DeviceModelReader.readProperty(bindDeviceModel, "icon"),
            "smallIcon" to DeviceModelReader.readProperty(bindDeviceModel, "smallIcon"),
            "apRuleTextDeviceStatePosition" to DeviceModelReader.readProperty(bindDeviceModel, "apRuleTextDeviceStatePosition"),
            "displayModelNo" to DeviceModelReader.readProperty(bindDeviceModel, "displayModelNo"),
            "wiredMacAddress" to DeviceModelReader.readProperty(bindDeviceModel, "wiredMacAddress"),
            "macAddress" to DeviceModelReader.readProperty(bindDeviceModel, "macAddress"),
            "supportApConnect" to DeviceModelReader.readProperty(bindDeviceModel, "supportApConnect"),
            "supportApSetWifi" to DeviceModelReader.readProperty(bindDeviceModel, "supportApSetWifi"),
            "defaultSupportApConnect" to DeviceModelReader.readProperty(bindDeviceModel, "defaultSupportApConnect"),
            "net" to DeviceModelReader.readProperty(bindDeviceModel, "net"),
            "defaultSupportApSetWifi" to DeviceModelReader.readProperty(bindDeviceModel, "defaultSupportApSetWifi"),
            "subModuleTypePosition" to DeviceModelReader.readProperty(bindDeviceModel, "subModuleTypePosition"),
            "subModuleErrCodePosition" to DeviceModelReader.readProperty(bindDeviceModel, "subModuleErrCodePosition"),
            "apBitParamsPosition" to DeviceModelReader.readProperty(bindDeviceModel, "apBitParamsPosition"),
            "supportGhz2_4" to DeviceModelReader.readProperty(bindDeviceModel, "supportGhz2_4"),
            "supportGhz5" to DeviceModelReader.readProperty(bindDeviceModel, "supportGhz5"),
            "supportBindFlow" to DeviceModelReader.readProperty(bindDeviceModel, "supportBindFlow"),
            "bleIdentifier" to DeviceModelReader.readProperty(bindDeviceModel, "bleIdentifier"),
        )
        // Serializing here means the plugin receives a plain JSON string rather than the model
        // object.
        val data = GsonUtils.toJson(pairs)
        val types = listOf("int", "string", "BindDeviceModel")
        // Values line up with the types above: a fixed code 0, a fixed message, and the JSON
        // string, which is tagged "BindDeviceModel" although it is text.
        val values = listOf(0, "discover device success!", data)

            // 缓存发现的设备信息
            bindDeviceModel.userSn?.let { userSn ->
                DeviceModelReader.discoveredDevices[userSn] = bindDeviceModel
            }
        // The device is already cached by now, so a handler reacting to this call can find it by
        // userSn. A rediscovered userSn replaces the earlier model but keeps its original
        // LinkedHashMap position, and a null userSn is not cached.
        plugin.callbackMethod("onDiscoverDevice", callbackId,
            types,
            values)
    }

    override fun onDiscoverError(code: Int, message: String) {
        plugin.callbackMethod("onDiscoverError", callbackId,
            listOf("Int", "String"), listOf(code, message))
    }

    /**
     * Account events share the callbackId with discovery events, so the receiver tells them apart
     * only by method name.
     */
    override fun onLoginSuccess(userId: Int) {
        plugin.callbackMethod("onLoginSuccess", callbackId,
            listOf("Int"), listOf(userId))
    }

    override fun onAccountInfoError(result: Int) {
        plugin.callbackMethod("onAccountInfoError", callbackId,
            listOf("Int"), listOf(result))
    }

    override fun onLanguageChanged(language: String) {
        plugin.callbackMethod("onLanguageChanged", callbackId,
            listOf("String"), listOf(language))
    }

    override fun onBindSuccess(sn: String) {
        plugin.callbackMethod("onBindSuccess", callbackId,
            listOf("String"), listOf(sn))
    }
}
