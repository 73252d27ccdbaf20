/*
 * Wraps a Google Play Billing client for subscription products and hands results back through
 * callbacks, mostly as JSON strings built with Gson. The constructor builds the client with the
 * caller's purchase listener. checkBillingAvailable must connect it before the other calls do any
 * work, since those check isReady or need a live connection. querySubscriptions caches the
 * returned product details in products, and purchase can only launch a flow for a product ID found
 * in that cache, so it must run after a successful query. querySubscribeHistory acknowledges owned
 * purchases and reports the auto-renewing ones.
 */
package com.melvimex.release

import com.google.gson.Gson

import util.ErrorReporter

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import org.json.JSONObject

/**
 * Each instance owns one BillingClient; purchase updates from launched flows go to
 * purchaseListener, not to any method of this class.
 */
class PayUtil(context: Context, purchaseListener: PurchasesUpdatedListener) {

    private var ctx: Context
    val TAG: String = "PayUtil"
    /**
     * Replaced as a whole on each successful product details query and empty until then, so before
     * that purchase returns false for every product ID.
     */
    private var products: List<ProductDetails> = emptyList()
    var billingClient: BillingClient

    init {
        ctx = context
        // Pending one-time purchases are enabled on the builder before build(), since the client
        // cannot be changed afterwards.
        val pendingConfig = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        val builder = BillingClient.newBuilder(context)
        builder.setListener(purchaseListener)
        builder.enablePendingPurchases(pendingConfig)
        billingClient = builder.build()
    }

    /***
     * 检查 Google Play 是否支持订阅
     */
    fun checkBillingAvailable(onResult: (Boolean) -> Unit) {
        // onResult is called only from the listener, so the answer arrives asynchronously; a
        // disconnect after a successful setup calls onResult a second time with false.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Available only when setup returned code 0 (OK) and the client also reports
                // ready.
                val available =
                    billingResult.responseCode == 0 && billingClient.isReady
                onResult(available)
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected")
                onResult(false)
            }
        })
    }

    fun isDebug(): Boolean {
        return (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Acknowledges one purchase, skipping pending ones, already acknowledged ones, and every
     * purchase while the client is not connected; the outcome is only logged, never returned.
     */
    fun acknowledgeIfNeeded(purchase: Purchase) {
        // State is read from originalJson: a missing purchaseState defaults to 1, so it is not
        // treated as pending, and a missing acknowledged flag defaults to true, so the purchase is
        // skipped.
        val purchaseUtil = JSONObject(purchase.originalJson)
        // 等待付款（原始状态 4）
        if (purchaseUtil.optInt("purchaseState", 1) == 4) {
            return
        }
        // 已经 acknowledged
        if (purchaseUtil.optBoolean("acknowledged", true)) {
            return
        }
        if (!billingClient.isReady) {
            Log.e(TAG, "确认购买失败: billing client not ready")
            return
        }
        // 确认订阅
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
        val newPurchaseToken: String? = purchase.getPurchaseToken()
        // A null token throws out of this method, outside the try below, so a caller such as
        // onSubscribeHistoryQueried receives the exception.
        if (newPurchaseToken == null) {
            throw java.lang.IllegalArgumentException("Purchase token must be set")
        }
        acknowledgePurchaseParams.setPurchaseToken(newPurchaseToken)
        // The try guards only the synchronous acknowledgePurchase call; the callback runs later
        // and treats code 0 as success.
        try {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { billingResult ->
                if (billingResult.responseCode == 0) {
                    Log.d(TAG, "确认购买成功")
                } else {
                    Log.e(TAG, "确认购买失败: ${billingResult.debugMessage}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "确认购买失败: ${e}")
        }
    }

    /**
     *拉起付款
     */
    fun purchase(
        activity: Activity,
        offerToken: String,
        applicationID: String,
        productID: String,
        oldToken: String?,
        isUpgrade: Boolean,
    ): Boolean {
        // Looks up the product in the list cached by querySubscriptions; for example, with
        // products empty, any productID logs 已加载数量=0 and returns false without launching anything.
        val selectedProductDetails = products.find { it.productId == productID }
        if (selectedProductDetails == null) {
            Log.e(
                TAG,
                "购买失败: 未找到商品 productID=$productID, 已加载数量=${products.size}"
            )
            return false
        }

        // 构造与购买对应的ProductDetails参数
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
        productDetailsParamsBuilder.setProductDetails(selectedProductDetails)
        // 若商品带有一次性购买优惠，先采用其 offerToken
        val oneTimeOfferDetails = selectedProductDetails.oneTimePurchaseOfferDetails
        if (oneTimeOfferDetails != null) {
            val oneTimeOfferToken = oneTimeOfferDetails.offerToken
            if (oneTimeOfferToken != null) {
                productDetailsParamsBuilder.setOfferToken(oneTimeOfferToken)
            }
        }
        // An empty offerToken throws rather than returning false; a non-empty one replaces any
        // one-time offer token set just above.
        if (TextUtils.isEmpty(offerToken)) {
            throw IllegalArgumentException("offerToken can not be empty")
        }
        productDetailsParamsBuilder.setOfferToken(offerToken)
        val productDetailsParamsList = listOf(productDetailsParamsBuilder.build())
        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
        billingFlowParamsBuilder.setProductDetailsParamsList(ArrayList(productDetailsParamsList))
        // applicationID is passed to the builder as the account ID attached to this purchase.
        billingFlowParamsBuilder.setObfuscatedAccountId(applicationID)
        // A non-null oldToken sets subscription update params; a null one keeps the builder's default.
        if (oldToken != null) {
            val mode = if (isUpgrade) 3 else 1
            Log.d(TAG, "发起订阅升级 计费方式为 == $mode")
            // 旧购买 token 与外部交易 id 必须且只能提供其一
            val hasOldPurchase = !(TextUtils.isEmpty(oldToken) && TextUtils.isEmpty(null))
            val noExternalTransactionId = TextUtils.isEmpty(null)
            if (hasOldPurchase && !noExternalTransactionId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            }
            if (!hasOldPurchase && noExternalTransactionId) {
                throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
            }
            // The old purchase token tells Play which existing subscription this purchase
            // replaces.
            val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
            subscriptionUpdateParams.setOldPurchaseToken(oldToken)
            subscriptionUpdateParams.setSubscriptionReplacementMode(3)
            billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams.build())
            Log.d(TAG, "发起订阅升级 productID == $productID offerToken == $offerToken oldToken == $oldToken")
        }
        // 启动付款流程
        val billingFlowParams = billingFlowParamsBuilder.build()
        // launchBillingFlow only reports whether the flow started; the purchase itself arrives
        // later at the constructor's listener, so true here does not mean the user paid.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        if (billingResult.responseCode != 0) {
            Log.e(TAG, "拉起购买失败: ${billingResult.debugMessage}")
            return false
        }
        return true
    }

    /**
     * Answers with a JSON array and a success flag; when the client is not connected it answers at
     * once with "[]" and false, without querying.
     */
    fun querySubscribeHistory(onResult: (String, Boolean) -> Unit): Unit {
        if (!billingClient.isReady) {
            Log.e(TAG, "查询已订阅产品失败: billing client not ready")
            onResult("[]", false)
            return
        }
        // The listener runs asynchronously and forwards to the companion handler together with
        // this instance, which the handler needs for TAG and acknowledgement.
        val purchasesListener = PurchasesResponseListener { billingResult, purchasesList ->
            onSubscribeHistoryQueried(this, onResult, billingResult, purchasesList)
        }
        // 异步查询 subs 类型的购买
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
            purchasesListener
        )
    }

    /**
     * Builds one subs-type product entry per ID; the JSON result comes back asynchronously and, on
     * success, products is overwritten as a side effect.
     */
    fun querySubscriptions(productIds: List<String>, onResult: (String) -> Unit) {
        // 我们查询ProductTypes.SUBS类型
        Log.d(TAG, "productIds == $productIds")
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        val productList = productIds.map { productId ->
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(productId)
            productBuilder.setProductType("subs")
            productBuilder.build()
        }
        queryProductDetailsParams.setProductList(productList.toList())
        val queryProductDetailsParams1 = queryProductDetailsParams.build()
        // 异步查询其详细信息
        billingClient.queryProductDetailsAsync(queryProductDetailsParams1) { billingResult, productDetailsResult ->
            onSubscriptionsQueried(this, onResult, billingResult, productDetailsResult)
        }
    }

    /**
     * The handlers take the PayUtil explicitly so they can reach its private products field and
     * its TAG.
     */
    companion object {
        /**
         * 处理商品详情查询返回的商品详情列表，生成订阅信息列表
         * @param billingResult 表示响应的 responseCode
         * @param productDetailsResult 表示查询的 response
         */
        private fun onSubscriptionsQueried(
            payUtil: PayUtil,
            onResult: (String) -> Unit,
            billingResult: BillingResult,
            productDetailsResult: QueryProductDetailsResult
        ) {
            // On code 0 the cache is replaced even by an empty list, so a query that returns no
            // products leaves purchase unable to find any.
            if (billingResult.responseCode == 0) {
                ErrorReporter.report(
                    productDetailsResult.productDetailsList.size,
                    "productDetailsList length == ", payUtil.TAG
                )
                payUtil.products = productDetailsResult.productDetailsList

                val attributes: MutableList<MutableMap<String, Any?>> = mutableListOf()
                for (productDetails in payUtil.products) {
                    Log.d(payUtil.TAG, "subscriptionOfferDetails length == ${productDetails.subscriptionOfferDetails?.size}")
                    // One entry per subscription offer, not per product: a product with a base
                    // plan and two offers yields three entries sharing productId, and a product
                    // with null offer details yields none.
                    for (offerDetail in productDetails.subscriptionOfferDetails.orEmpty()) {
                        val attr: MutableMap<String, Any?> = mutableMapOf()
                        attr["productId"] = productDetails.productId
                        attr["basePlanId"] = offerDetail.basePlanId
                        attr["offerId"] = offerDetail.offerId
                        attr["offerToken"] = offerDetail.offerToken
                        attr["offerTags"] = offerDetail.offerTags.toString()
                        val pricingPhasesInfos: MutableList<MutableMap<String, Any?>> = mutableListOf()
                        // isFree becomes true if any phase costs 0 micros; for example, a free
                        // trial phase followed by a 9,990,000-micro phase still marks the offer
                        // free.
                        var isFree = false
                        offerDetail.pricingPhases.pricingPhaseList.forEach { priceInfo ->
                            val pricingPhasesInfo: MutableMap<String, Any?> = mutableMapOf()
                            pricingPhasesInfo["formattedPrice"] = priceInfo.formattedPrice
                            pricingPhasesInfo["priceAmountMicros"] = priceInfo.priceAmountMicros
                            pricingPhasesInfo["priceCurrencyCode"] = priceInfo.priceCurrencyCode
                            pricingPhasesInfo["billingPeriod"] = priceInfo.billingPeriod
                            pricingPhasesInfo["billingCycleCount"] = priceInfo.billingCycleCount
                            pricingPhasesInfo["recurrenceMode"] = priceInfo.recurrenceMode
                            pricingPhasesInfos.add(pricingPhasesInfo)
                            val priceAmountMicros = priceInfo.priceAmountMicros
                            if (priceAmountMicros == 0L) {
                                isFree = true
                            }
                            Log.d(payUtil.TAG, "price == $pricingPhasesInfo")
                        }
                        attr["prices"] = pricingPhasesInfos
                        attr["isFree"] = isFree
                        Log.d(payUtil.TAG, "attrs == $attr")
                        attributes.add(attr)
                    }
                }

                // An empty list serializes to "[]", the same string the failure branch sends, so
                // the caller cannot tell the two cases apart from the string alone.
                val attrsJSON = Gson().toJson(attributes)
                onResult(attrsJSON)
            } else {
                Log.e(payUtil.TAG, "查询订阅列表失败: ${billingResult.debugMessage}")
                onResult("[]")
            }
        }


        /***
         * 处理已购订阅查询的响应结果
         *
         * @param billingResult 表示响应的 responseCode
         * @param purchasesList 表示查询的 response
         */
        private fun onSubscribeHistoryQueried(
            payUtil: PayUtil,
            onResult: (String, Boolean) -> Unit,
            billingResult: BillingResult,
            purchasesList: List<Purchase>
        ) {
            if (billingResult.responseCode == 0) {
                Log.d(payUtil.TAG, "查询已订阅产品: size == ${purchasesList.size}")
                // Every returned purchase is acknowledged before filtering, so non-renewing
                // purchases are acknowledged too, even though they are left out of the result.
                purchasesList.forEach {
                    payUtil.acknowledgeIfNeeded(it)
                }
                // optBoolean without a default treats a missing autoRenewing as false, so only
                // purchases marked auto-renewing are reported.
                val subList: MutableList<Purchase> = purchasesList.filter {
                    JSONObject(it.originalJson).optBoolean("autoRenewing")
                }.toMutableList()

                val subs: MutableList<MutableMap<String, Any?>> = mutableListOf()
                for (purchase in subList) {
                    // Only the first product ID of a multi-product purchase is reported; a
                    // purchase with no products is skipped.
                    val productId = purchase.products.firstOrNull()
                    if (productId == null){
                        continue
                    }
                    Log.d(payUtil.TAG, "已订阅产品: ${purchase.products}，购买Token: ${purchase.purchaseToken}")
                    val map = mutableMapOf<String, Any?>()
                    map["productId"] = productId
                    map["purchaseToken"] = purchase.purchaseToken
                    subs.add(map)
                }
                // Each entry holds productId and purchaseToken, e.g.
                // [{"productId":"x","purchaseToken":"t"}]; the flag true marks a successful query
                // even when the list is empty.
                val json = Gson().toJson(subs)
                onResult(json, true)
            } else {
                Log.e(payUtil.TAG, "查询已订阅产品失败: ${billingResult.debugMessage}")
                onResult("[]", false)
            }
        }
    }
}
