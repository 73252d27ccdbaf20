/*
 * Bridges a Flutter method channel to the native device SDK singletons and sends their results
 * back to Dart as events. Dart sends "callSDK" with a class name, method name, argument list and
 * event id. onMethodCall handles SmartDeviceCore and BindCore inline and hands the other class
 * names to module functions. Replies do not go through the channel's Result; callback objects
 * built with this plugin and the event id lead back to callbackMethod, which posts a "callback"
 * invocation so Dart can match it by eventId. onAttachedToEngine must run before any call, because
 * channel and context are lateinit.
 */
package com.sdk.sdk

import app.bridge.DeviceModelReader
import app.bridge.DiscoverAccountCallback
import app.bridge.BindFlowCallback
import app.bridge.QueryDeviceCallback
import app.bridge.ScanWifiCallback

import android.content.Context
import android.util.Log

import com.ai.addxbase.SmartDeviceCore
import com.belvovia.common.LoggerDelegate
import com.ai.addxbase.init.InitConfigBuilder
import com.ai.addxbase.util.AppUtils
import com.ai.addxbind.devicebind.BindCore
import com.ai.addxbind.devicebind.BindType
import com.a4x.ble.bean.WifiInfoBean
import com.ai.addxbind.devicebind.model.BindDeviceModel
import com.sdk.sdk.modules.birdRecognizeCoreCall
import com.sdk.sdk.modules.deviceAICoreCall
import com.sdk.sdk.modules.deviceActivityZoneCoreCall
import com.sdk.sdk.modules.deviceManageCoreCall
import com.sdk.sdk.modules.deviceOTACoreCall
import com.sdk.sdk.modules.deviceSettingCoreCall
import com.sdk.sdk.modules.deviceShareCoreCall
import com.sdk.sdk.modules.DeviceSleepPlanCoreCall
import com.sdk.sdk.modules.libraryCoreCall
import com.sdk.sdk.modules.natureChatCoreCall
import com.sdk.sdk.modules.videoCoreCall
import com.sdk.sdk.view.FlutterLiveViewFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SDKPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set in onAttachedToEngine; callbackMethod reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    /**
     * The application context, handed to InitConfigBuilder during initSDK.
     */
    private lateinit var context: Context
    private lateinit var registrar: FlutterPlugin.FlutterPluginBinding

    /**
     * argTypes runs parallel to args and names each value's type, e.g. listOf("Int", "String")
     * with listOf(0, "success"). Because the send is posted, this returns before Dart sees the
     * event.
     */
    fun callbackMethod(eventName: String, eventId: String, argTypes: List<Any?>?, args: List<Any?>?) {
        // Forwards the event to the Dart side through the "callback" method on the handler's thread
        AppUtils.handler.post {
            val result = mapOf(
                "method" to eventName,
                "eventId" to eventId,
                "argTypes" to argTypes,
                "args" to args
            )
            // The null result callback means any reply or error from Dart is dropped.
            channel.invokeMethod("callback", result, null)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        // The channel name "sdk" must match the one the Dart side opens.
        channel = MethodChannel(messenger, "sdk")
        channel.setMethodCallHandler(this)
        registrar = flutterPluginBinding

        val androidViewRegistry = flutterPluginBinding.platformViewRegistry

        // Dart must use this exact view type string when it embeds the live view.
        androidViewRegistry.registerViewFactory(
            "plugins.flutter.io/custom_platform_view",
            FlutterLiveViewFactory(messenger)
        )

        // The application context outlives any single activity, so it stays valid for SDK calls
        // made later.
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only incoming calls stop; channel is still set, so events posted afterwards still reach
        // invokeMethod.
        channel.setMethodCallHandler(null)
    }


    /**
     * Only "callSDK" is routed. An unknown or null class name matches no branch, and an unknown
     * method name matches no if, so both are silently ignored.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "callSDK") {
            val className = call.argument<String>("class")
            val methodName = call.argument<String>("method")
            // A missing "args" leaves this null; every args?.get(i) then yields null, which string
            // templates below turn into the text "null". An empty list instead makes get(0) throw
            // IndexOutOfBoundsException.
            val args = call.argument<List<Any>>("args")
            // A missing or non-string event id falls back to an empty one
            val eventId = call.argument<Any>("eventId") as? String ?: ""

            when (className) {
                "SmartDeviceCore" -> {
                    // A null method name becomes "null" here, so it fails every comparison rather
                    // than throwing.
                    val methodStr = "$methodName"
                    val appContext = context
                    // This one instance serves updateLanguage and initSDK. login builds its own
                    // instance with a different last argument.
                    val scanWifiCallback = ScanWifiCallback<Any>(this, "$eventId",2)
                    // These are separate ifs, not else-ifs, but the names are distinct, so at most
                    // one branch runs per call.
                    if (methodStr == "login") {
                        val userId = args?.get(0)
                        SmartDeviceCore.getInstance().login("$userId", ScanWifiCallback(this, "$eventId",1))
                    }
                    if (methodStr == "updateLanguage") {
                        val userId = args?.get(0)
                        SmartDeviceCore.getInstance().updateLanguage("$userId",scanWifiCallback)
                    }
                    if (methodStr == "initSDK") {


                        // A missing or non-map first argument makes this cast throw before any SDK
                        // call.
                        val config = args?.get(0) as Map<String, Any?>
                        var configBuilder = InitConfigBuilder()
                            .setContext(appContext)

                        // Each key is optional, but a present key must hold the expected type:
                        // "isDebug": "true" as a string throws ClassCastException at the Boolean
                        // cast.
                        if (config.get("tenantId") != null) {
                            configBuilder.setTenantId(config.get("tenantId") as String)
                        }
                        if (config.get("countryNo") != null) {
                            configBuilder.setCountryNo(config.get("countryNo") as String)
                        }
                        if (config.get("language") != null) {
                            configBuilder.setLanguage(config.get("language") as String)
                        }
                        if (config.get("isDebug") != null) {
                            configBuilder.setIsDebug(config.get("isDebug") as Boolean)
                        }
                        if (config.get("loggerDelegate") != null) {
                            System.out.println(config.get("loggerDelegate"))
                            // The logger and account listener carry their own eventId inside their
                            // maps, separate from the call's eventId. This lets Dart route log
                            // lines and account changes apart from the initSDK reply.
                            configBuilder.setLoggerDelegate(DartLoggerDelegate(this, (config.get("loggerDelegate") as Map<String, Any>).get("eventId") as String))
                        }
                        if (config.get("accountChangeListener") != null) {
                            configBuilder.setAccountChangeListener(DiscoverAccountCallback(this, (config.get("accountChangeListener") as Map<String, Any>).get("eventId") as String))
                        }

                        // build() runs only after all optional settings have been applied.
                        SmartDeviceCore.getInstance().initSDK(configBuilder.build(),scanWifiCallback)
                    }
                }

                "BindCore" -> {
                    // Discovered devices are looked up in this map by key. The startBind branches
                    // skip the bind entirely, with no reply to Dart, when the key has no entry.
                    val deviceList = DeviceModelReader.discoveredDevices;
                    val methodStr = "$methodName"
                    val appContext = context

                    // All three callbacks are bound to this call's eventId, and they are built
                    // even for methods that never use them.
                    val bindFlowCallback = BindFlowCallback(this, "$eventId")
                    val discoverCallback = DiscoverAccountCallback(this, "$eventId")
                    val scanWifiCallback = ScanWifiCallback<List<WifiInfoBean>>(this, "$eventId", 0)
                    if (methodStr == "discoverDevice") {
                        BindCore.getInstance().discoverDevice(discoverCallback)
                    }
                    if (methodStr == "discoverDeviceByBLE") {
                        BindCore.getInstance().discoverDeviceByBLE(discoverCallback)
                    }
                    if (methodStr == "discoverDeviceByWire") {
                        BindCore.getInstance().discoverDeviceByWire(discoverCallback)
                    }
                    if (methodStr == "requestDeviceInfo") {
                        val bindMethod = args?.get(0)
                        BindCore.getInstance().requestDeviceInfo("$bindMethod", QueryDeviceCallback(this, "$eventId"))
                    }
                    if (methodStr == "stopDiscoverDevice") {
                        BindCore.getInstance().stopDiscoverDevice()
                    }
                    if (methodStr == "startBindByQRCode") {
                        val bindMethod = args?.get(0)
                        val configJson = args?.get(1)
                        // The QR path needs no discovered device; the bind method and config JSON
                        // are passed as strings.
                        BindCore.getInstance().startBindByQRCode("$bindMethod", "$configJson", BindType.QR, bindFlowCallback)
                    }
                    if (methodStr == "startBindByBLE") {
                        val bindMethod = args?.get(0)
                        val configJson = args?.get(1)
                        var deviceModel = args?.get(2)
                        // Argument 2 is the key into the discovered-device map; a null argument
                        // becomes the key "null".
                        var deviceModelLast = deviceList["$deviceModel"]
                        if (deviceModelLast != null) {
                            BindCore.getInstance().startBindByBLE("$bindMethod", "$configJson", deviceModelLast as BindDeviceModel, bindFlowCallback)
                        }

                    }
                    if (methodStr == "startBindByAp") {
                        val bindMethod = args?.get(0)
                        val configJson = args?.get(1)
                        var deviceModel = args?.get(2)
                        var deviceModelLast = deviceList["$deviceModel"]
                        if (deviceModelLast != null) {
                            BindCore.getInstance().startBindByAp("$bindMethod", "$configJson", deviceModelLast as BindDeviceModel, bindFlowCallback)
                        }

                    }
                    if (methodStr == "stopBind") {
                        BindCore.getInstance().stopBind()
                    }
                    if (methodStr == "startBindByWire") {
                        val bindMethod = args?.get(0)
                        // For wired and direct-AP binds, argument 0 is the device key rather than
                        // a bind method.
                        var deviceModel = deviceList["$bindMethod"]
                        if (deviceModel != null) {
                            BindCore.getInstance().startBindByWire(deviceModel as BindDeviceModel, bindFlowCallback)
                        }

                    }
                    if (methodStr == "startBindByApDirect") {
                        val bindMethod = args?.get(0)
                        var deviceModel = deviceList["$bindMethod"]
                        if (deviceModel != null) {
                            BindCore.getInstance().startBindByApDirect(deviceModel as BindDeviceModel, bindFlowCallback)
                        }

                    }
                    if (methodStr == "releaseBindResource") {
                        // This does the same thing as stopDiscoverDevice and frees nothing
                        // further.
                        BindCore.getInstance().stopDiscoverDevice()
                    }
                    if (methodStr == "checkLocalNetPermission") {
                        // Replies at once through callbackMethod with code 0 and "success",
                        // without calling into the SDK.
                        this.callbackMethod("onSuccess", "$eventId", listOf("Int", "String"), listOf(0, "success"))
                    }
                    if (methodStr == "getScanedWifiListOverA4xBle") {
                        val bleIdentifier = args?.get(0)
                        // A missing second argument becomes the text "null" here, not a null
                        // value.
                        val userSn = "${args?.get(1)}"
                        Log.d("BindCore", "flutter getScanedWifiListOverA4xBle bleIdentifier :${bleIdentifier} userSn :${userSn}")
                        // The callback is typed for a List<WifiInfoBean> result.
                        BindCore.getInstance().getScanedWifiListOverA4xBle("$bleIdentifier", userSn, scanWifiCallback)
                    }

                }
                "VideoCore" -> videoCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceShareCore" -> deviceShareCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceSettingCore" -> deviceSettingCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceManageCore" -> deviceManageCoreCall(this, methodName.toString(), eventId.toString(), args)
                "LibraryCore" -> libraryCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceAICore" -> deviceAICoreCall(this, methodName.toString(), eventId.toString(), args)
                "BirdRecognizeCore" -> birdRecognizeCoreCall(this, methodName.toString(), eventId.toString(), args)
                "NatureChatCore" -> natureChatCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceOTACore" -> deviceOTACoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceActivityZoneCore" -> deviceActivityZoneCoreCall(this, methodName.toString(), eventId.toString(), args)
                "DeviceSleepPlanCore" ->DeviceSleepPlanCoreCall(this, methodName.toString(), eventId.toString(), args)
            }
        } else {
            // Any channel method other than "callSDK" is reported to Dart as not implemented.
            result.notImplemented()
        }
    }


}

/**
 * The LoggerDelegate part of app/codec/WrapperHandler.kt (its kind 7), which stays out of the build:
 * each log line goes to Dart as the event named after its level, with tag and message, under eventId.
 */
private class DartLoggerDelegate(private val plugin: SDKPlugin, private val eventId: String) : LoggerDelegate {
    /**
     * Going through callbackMethod means log events are posted like any other event and arrive
     * after the log call returns.
     */
    private fun send(level: String, tag: String, message: String) =
        plugin.callbackMethod(level, eventId, listOf("String", "String"), listOf(tag, message))

    /**
     * For example, error("Net", "timeout") becomes callbackMethod("error", eventId, ["String",
     * "String"], ["Net", "timeout"]), and each other level works the same way.
     */
    override fun verbose(tag: String, message: String) = send("verbose", tag, message)
    override fun debug(tag: String, message: String) = send("debug", tag, message)
    override fun info(tag: String, message: String) = send("info", tag, message)
    override fun warning(tag: String, message: String) = send("warning", tag, message)
    override fun error(tag: String, message: String) = send("error", tag, message)
}
