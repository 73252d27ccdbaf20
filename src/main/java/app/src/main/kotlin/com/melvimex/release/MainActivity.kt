/*
 * Bridges a Flutter UI to Android services. Dart calls arrive on the "<package>/native" channel
 * and are dispatched by handleMethodCall. Quick answers go straight back through
 * MethodChannel.Result. Billing and deep-link results are pushed later as named events on the
 * "<package>/flutter" channel, through sendBackdata and postToFlutterChannel. Inside
 * configureFlutterEngine, initChannel runs before the handler is registered, and payUtil is
 * created last. A PurchasesUpdatedListener given to PayUtil turns every purchase outcome into a
 * "purchaseResult" event.
 */
package com.melvimex.release

import android.app.NotificationManager
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.WindowInsetsController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * The companion functions also read this tag, through activity.TAG.
     */
    private val TAG = "android MainActivity"
    /**
     * Both names are lateinit, so initChannel must run before listenCallNative reads channel1 and
     * before any event reads channel2.
     */
    private lateinit var channel1: String
    private lateinit var channel2: String
    /**
     * Assigned at the end of configureFlutterEngine; the billing helpers in this class reach it
     * through this property.
     */
    private lateinit var payUtil: PayUtil


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        Log.e(TAG, "configureFlutterEngine>>>>")
        // This call must come first, because listenCallNative builds its channel from channel1.
        initChannel()
        listenCallNative(flutterEngine)

        // The listener refers to payUtil itself; that works because billing only invokes it after
        // this assignment has finished.
        payUtil = PayUtil(this, PurchasesUpdatedListener { billingResult, purchases ->
            when {
                // Each non-null purchase is acknowledged and reported on its own, so a single
                // callback with two purchases sends Dart two "purchaseResult" events.
                billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                    purchases.forEach { purchase ->
                        if (purchase == null) {
                            // This skips only the current element, like continue in a loop.
                            return@forEach
                        }
                        Log.d(
                            TAG,
                            "购买成功: purchaseToken=${purchase.purchaseToken}, orderId=${purchase.orderId}, " +
                                    " products=${purchase.skus}"
                        )
                        // The purchase is acknowledged before Dart is told of the success.
                        payUtil.acknowledgeIfNeeded(purchase)
                        sendBackdata(
                            "purchaseResult", mapOf(
                                Pair("result", "success"),
                                Pair("token", purchase.purchaseToken)
                            )
                        )
                    }
                }

                // A cancel is reported as "failed" with an empty token and the fixed msg
                // "canceled".
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Log.w(TAG, "用户取消购买")
                    sendBackdata(
                        "purchaseResult", mapOf(
                            Pair("result", "failed"),
                            Pair("token", ""),
                            Pair("msg", "canceled")
                        )
                    )
                }

                else -> {
                    // Every other code lands here, and so does OK with a null purchase list; Dart
                    // then gets billing's debugMessage, which may be empty.
                    Log.e(TAG, "购买失败: code=${billingResult.responseCode}, msg=${billingResult.debugMessage}")
                    sendBackdata(
                        "purchaseResult", mapOf(
                            Pair("result", "failed"),
                            Pair("token", ""),
                            Pair("msg", billingResult.debugMessage)
                        )
                    )
                }
            }
        })
    }


    //监听dart调用原生方法
    private fun listenCallNative(flutterEngine: FlutterEngine) {
        // Every incoming call is routed to the companion's handleMethodCall, with this activity
        // passed along.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channel1).setMethodCallHandler { call, result ->
            handleMethodCall(this, call, result)
        }
    }

    private fun initChannel() {
        // For package name com.melvimex.release this gives "com.melvimex.release/native" for calls
        // from Dart and "com.melvimex.release/flutter" for events sent to Dart.
        channel1 = "${packageName}/native"
        channel2 = "${packageName}/flutter"
    }

    private fun queryProductDetails(productIds: List<String>) {
        // Only readiness is checked here; the choice of queries is made in onBillingReadyForQuery.
        payUtil.checkBillingAvailable { isReady ->
            onBillingReadyForQuery(this, productIds, isReady)
        }
    }

    /**
     * The outcome reaches Dart as a "purchaseResult" event, not through the MethodChannel.Result
     * of the call.
     */
    private fun purchaseProduct(offerToken: String, applicationId: String, productId: String, currentPurchaseToken:String?,isFreetrial: Boolean) {
        payUtil.checkBillingAvailable { isReady ->
            if (isReady) {
                // A false return means the purchase flow did not start and is reported at once; on
                // true the outcome comes later through the PurchasesUpdatedListener.
                if (!payUtil.purchase(this,offerToken,applicationId,productId,currentPurchaseToken,isFreetrial)) {
                    sendBackdata(
                        "purchaseResult", mapOf(
                            Pair("result", "failed"),
                            Pair("token", ""),
                            Pair("msg", "product unavailable")
                        )
                    )
                }
            } else {
                // Billing is not ready, so no purchase is attempted.
                sendBackdata(
                    "purchaseResult", mapOf(
                        Pair("result", "failed"),
                        Pair("token", ""),
                        Pair("msg", "service not started")
                    )
                )

            }
        }
    }

    //向dart发送消息
    private fun sendBackdata(type: String, data: Any?) {
        // Flutter channel messages must be sent on the platform main thread, and billing callbacks
        // may arrive on other threads.
        runOnUiThread {
            postToFlutterChannel(this, data, type)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // This covers the intent that created the activity; onNewIntent covers intents delivered
        // to the running instance.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // An intent without a data URI is ignored.
        val uri = intent?.data ?: return
        // Only the azauth scheme is forwarded, and the whole URI string is passed so Dart can
        // parse it.
        if (uri.scheme != "azauth") {
            return
        }
        Log.d("AmazonAuth", "Callback URL: $uri")
        sendBackdata("amazonLoginResult", uri.toString())
    }

    private fun isShowNavigationBar(): Boolean {
        // Setting value 2 is gesture navigation; the default of -1 for a missing setting makes the
        // check false.
        val isGestureMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Settings.Secure.getInt(contentResolver, "navigation_mode", -1) == 2
            } catch (_: Exception) {
                false
            }
        } else {
            false
        }
        Log.e(TAG, "isGestureMode == $isGestureMode")
        // With gesture navigation the method reports no navigation bar.
        if (isGestureMode) return false
        val hasNavBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the decor view has no insets yet, rootWindowInsets is null and the result is
            // false.
            window.decorView.rootWindowInsets?.isVisible(android.view.WindowInsets.Type.navigationBars()) ?: false
        } else {
            // A resource id of 0 means the framework dimen was not found, so the height counts as
            // 0.
            val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navBarHeight = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
            val hasMenuKey = android.view.ViewConfiguration.get(context).hasPermanentMenuKey()
            // The method reports no bar only when the height is 0 and a menu key exists. A height
            // of 0 without a menu key still gives true.
            !(navBarHeight <= 0 && hasMenuKey)
        }
        Log.e(TAG, "hasNavBar == $hasNavBar")
        return hasNavBar
    }

    private fun clearPirNotificationsBySn(sn: String?): Map<String, Any?> {
        // A null or blank sn returns an empty result before the notification manager is touched.
        if (sn.isNullOrBlank()) {
            return mapOf(
                "count" to 0,
                "identifiers" to emptyList<String>(),
            )
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val clearedIdentifiers = ArrayList<String>()

        try {
            notificationManager.activeNotifications.forEach { statusBarNotification ->
                val tag = statusBarNotification.tag
                // The tag must start with sn plus a colon, so sn "AB12" matches "AB12:motion" but
                // not "AB123:motion".
                if (tag != null && tag.startsWith("$sn:")) {
                    // Cancelling takes the tag and id together, the same pair that posted the
                    // notification.
                    notificationManager.cancel(tag, statusBarNotification.id)
                    // The returned identifiers are notification keys, not tags.
                    clearedIdentifiers += statusBarNotification.key
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "clearPirNotificationsBySn failed: sn=$sn", e)
        }

        Log.d(
            TAG,
            "clearPirNotificationsBySn sn=$sn count=${clearedIdentifiers.size} identifiers=$clearedIdentifiers"
        )

        return mapOf(
            "count" to clearedIdentifiers.size,
            "identifiers" to clearedIdentifiers,
        )
    }

    companion object {
        private fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "isShowNavigationBar" -> {
                    // Returns the Boolean from isShowNavigationBar.
                    result.success(activity.isShowNavigationBar())
                }

                "clearPirNotificationsBySn" -> {
                    val sn = call.argument<String>("sn")
                    result.success(activity.clearPirNotificationsBySn(sn))
                }

                "enterFullScreen" -> {
                    activity.hideSystemUI()
                    result.success(null)
                }

                "exitFullScreen" -> {
                    activity.showSystemUI()
                    result.success(null)
                }

                "getSystemLocale" -> {
                    // Resources.getSystem() gives the device locale, not any per-app override. The
                    // first entry is the primary one, for example "en-US", or "en-" when the
                    // country is empty.
                    val locales = Resources.getSystem().configuration.locales
                    val loc = locales[0]
                    result.success("${loc.language}-${loc.country}")
                }

                "queryProductDetails" -> {
                    // A missing argument makes !! throw. This branch never completes result;
                    // products arrive as events.
                    val value = call.argument<List<String>>("productID")!!
                    Log.d(activity.TAG, "queryProductDetails params:$value")
                    activity.queryProductDetails(value)
                }

                "purchaseProduct" -> {
                    val offerToken = call.argument<String>("offerToken")!!
                    // Only currentPurchaseToken may be absent; the other four arguments are
                    // required.
                    val currentPurchaseToken = call.argument<String>("currentPurchaseToken")
                    val applicationId = call.argument<String>("applicationId")!!
                    val productId = call.argument<String>("productId")!!
                    val isFreetrial = call.argument<Boolean>("isFreetrial")!!
                    Log.d(activity.TAG, "purchaseProduct params: offerToken == $offerToken applicationId == $applicationId  isFreetrial == $isFreetrial  currentPurchaseToken == $currentPurchaseToken")
                    activity.purchaseProduct(offerToken, applicationId, productId, currentPurchaseToken, isFreetrial)
                }

                "openBluetoothSettings" -> {
                    activity.openBluetoothSettings()
                    result.success(null)
                }

                "mediasExist" -> {
                    // Returns a map from each given id string to whether it was found.
                    val mediaIds = call.argument<List<String>>("mediaIds")!!
                    result.success(activity.mediasExist(mediaIds))
                }

                "appToBack" -> {
                    // Passing false moves the task to the back only when this activity is its
                    // root.
                    activity.moveTaskToBack(false)
                    result.success(null)
                }

                else -> {
                    // An unknown method is only logged, and its result is left unanswered.
                    Log.d(activity.TAG, "have not this method:${call.method}")
                }
            }
        }


        //订阅信息结果回调
        private fun onProductDetailsResult(activity: MainActivity, productDetails: String) {
            Log.d(activity.TAG, "\u8ba2\u9605\u5217\u8868:" + productDetails)
            // The product details string is forwarded as the "products" event.
            activity.sendBackdata("products", productDetails)
        }

        private fun onSubscribedProductsResult(
            activity: MainActivity,
            subscribedProducts: String,
            success: Boolean
        ) {
            // A failed query sends a separate event with an empty payload.
            if (!success) {
                Log.e(activity.TAG, "\u5df2\u8ba2\u9605\u67e5\u8be2\u5931\u8d25")
                activity.sendBackdata("subscribedProductsFailed", "")

                return
            }
            Log.d(activity.TAG, "\u5df2\u8ba2\u9605\u5217\u8868:" + subscribedProducts)
            activity.sendBackdata("subscribedProducts", subscribedProducts)
        }

        private fun onBillingReadyForQuery(
            activity: MainActivity,
            productIds: List<String>,
            isReady: Boolean
        ) {
            if (isReady) {
                // Both queries start back to back, and each reports through its own callback.
                activity.payUtil.querySubscriptions(productIds) { productDetails ->
                    onProductDetailsResult(activity, productDetails)
                }

                activity.payUtil.querySubscribeHistory { subscribedProducts, success ->
                    onSubscribedProductsResult(activity, subscribedProducts, success)
                }
            } else {
                // When billing is not ready, Dart gets "serviceNotStarted" and no query runs.
                activity.sendBackdata("serviceNotStarted", "")
            }
        }

        //向flutter发送数据
        private fun postToFlutterChannel(activity: MainActivity, data: Any?, type: String) {
            // If no engine is attached, the event is dropped without error.
            activity.flutterEngine?.let {
                val channel = MethodChannel(it.dartExecutor, activity.channel2)
                // The payload is always wrapped as {"data": data}, and the event type is the
                // method name. No reply is requested.
                channel.invokeMethod(type, mapOf("data" to data), null)
            }
        }

    }

    private fun hideSystemUI() {
        // API level 30 is Android R, where WindowInsetsController replaces the older flags.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = window.insetsController
            if (controller != null) {
                controller.hide(
                    android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars()
                )
                // A swipe shows the bars briefly, and they hide again by themselves.
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Before R, IMMERSIVE_STICKY together with the hide flags gives the same swipe-to-peek
            // behaviour.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    private fun showSystemUI() {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = window.insetsController
            if (controller != null) {
                controller.show(
                    android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars()
                )
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }


    private fun openBluetoothSettings() {
        // Opens the system Bluetooth settings screen on top of this activity.
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    /**
     * Keys keep the input order. Each id starts as false and turns true only when a video or image
     * row with that id is found.
     */
    fun mediasExist(uris: List<String>): Map<String, Boolean> {
        val result = LinkedHashMap<String, Boolean>()
        if (uris.isEmpty()) return result

        val parsedIds = LinkedHashMap<Long, String>()
        uris.forEach { mediaId ->
            result[mediaId] = false
            try {
                // A plain number such as "42" is used as it is. Otherwise the last segment of a
                // content URI such as ".../media/42" is taken. A parse failure is logged, and that
                // entry stays false.
                val parsedId = mediaId.toLongOrNull()
                    ?: ContentUris.parseId(Uri.parse(mediaId))
                // Two inputs with the same id share one key. The later string wins, so for "42"
                // and ".../media/42" only the URI form can become true.
                parsedIds[parsedId] = mediaId
            } catch (e: Exception) {
                Log.e(TAG, "mediasExist parse failed: $mediaId", e)
            }
        }

        if (parsedIds.isEmpty()) return result

        // Only parsed Long values are joined into the IN list. On R and later, trashed items are
        // left out, and a null is_trashed counts as not trashed.
        val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            "_id IN (${parsedIds.keys.joinToString(",")}) AND IFNULL(is_trashed, 0) = 0"
        } else {
            "_id IN (${parsedIds.keys.joinToString(",")})"
        }

        // Videos and images are queried with the same selection; a match in either table marks the
        // entry as true.
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Media._ID),
            selection,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A returned id not in the map is skipped.
                val mediaId = parsedIds[cursor.getLong(0)] ?: continue
                result[mediaId] = true
            }
        }

        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            selection,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val mediaId = parsedIds[cursor.getLong(0)] ?: continue
                result[mediaId] = true
            }
        }

        return result
    }
}
