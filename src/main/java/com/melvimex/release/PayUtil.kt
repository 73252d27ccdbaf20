package com.melvimex.release

import C6.p_2

import L1.M_2

import S7.D_2
import S7.z_2

import T6.r_2

import Z2.a_2
import Z2.c_2
import Z2.d_2
import Z2.e_2
import Z2.f_2
import Z2.g_2
import Z2.i_2
import Z2.o_2
import Z2.q_2
import Z2.s_2
import Z2.v_2

import util.ErrorReporter

import y6.w_2

import com.google.android.gms.internal.play_billing.k1_2

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.Purchase

class PayUtil(context: Context, purchaseListener: q_2) {

    private var ctx: Context
    val TAG: String = "PayUtil"
    private var products: List<o_2> = emptyList()
    var billingClient: d_2

    init {
        ctx = context
        val pendingConfig = M_2(false)
        val builder = c_2(context)
        builder.c = purchaseListener
        builder.a = pendingConfig
        billingClient = builder.a()
    }

    /***
     * 检查 Google Play 是否支持订阅
     */
    fun checkBillingAvailable(onResult: (Boolean) -> Unit) {
        billingClient.d(object : f_2 {
            override fun onBillingSetupFinished(billingResult: i_2) {
                // Both the result code and the client's ready state must hold; a success code
                // alone reports false if the client is not ready.
                val available =
                    billingResult.a == 0 && (billingClient as e_2).x()
                onResult(available)
            }

            // Both callbacks invoke onResult, so a caller may receive more than one result.
            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected")
                onResult(false)
            }
        })
    }

    fun isDebug(): Boolean {
        // The flag is set only for debuggable builds.
        return (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun acknowledgeIfNeeded(purchase: Purchase) {
        val purchaseUtil = purchase.c
        // 等待付款（原始状态 4）
        if (purchaseUtil.optInt("purchaseState", 1) == 4) {
            return
        }
        // 已经 acknowledged
        if (purchaseUtil.optBoolean("acknowledged", true)) {
            return
        }
        // A missing "acknowledged" field defaults to true, so such a purchase is skipped rather
        // than acknowledged; a missing "purchaseState" defaults to 1, so it is not treated as
        // pending.
        if (!(billingClient as e_2).x()) {
            Log.e(TAG, "确认购买失败: billing client not ready")
            return
        }
        // 确认订阅
        val acknowledgePurchaseParams = r_2(
            5, false
        )
        val newPurchaseToken: String? = purchase.getPurchaseToken()
        // A null token throws before the try block, so the exception reaches the caller, which is
        // the forEach in onSubscribeHistoryQueried.
        if (newPurchaseToken == null) {
            throw java.lang.IllegalArgumentException("Purchase token must be set")
        }
        acknowledgePurchaseParams.d = newPurchaseToken
        try {
            // The result arrives asynchronously and is only logged; callers never learn whether
            // acknowledgement succeeded.
            billingClient.a(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.a == 0) {
                    Log.d(TAG, "确认购买成功")
                } else {
                    Log.e(TAG, "确认购买失败: ${billingResult.c}")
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
        // products is filled only by a successful querySubscriptions, so before that every call
        // returns false.
        val selectedProductDetails = products.find { it.c == productID }
        if (selectedProductDetails == null) {
            Log.e(
                TAG,
                "购买失败: 未找到商品 productID=$productID, 已加载数量=${products.size}"
            )
            return false
        }

        // 构造与购买对应的ProductDetails参数
        val productDetailsParamsBuilder = z_2(9, false)
        productDetailsParamsBuilder.d = selectedProductDetails
        // 若商品带有一次性购买优惠，先采用其 offerToken
        val oneTimeOfferDetails = selectedProductDetails.a()
        if (oneTimeOfferDetails != null) {
            val oneTimeOfferToken = oneTimeOfferDetails.d
            if (oneTimeOfferToken != null) {
                productDetailsParamsBuilder.e = oneTimeOfferToken
            }
        }
        if (TextUtils.isEmpty(offerToken)) {
            throw IllegalArgumentException("offerToken can not be empty")
        }
        // Because an empty offerToken throws just above, the caller's token always replaces any
        // one-time offer token set earlier.
        productDetailsParamsBuilder.e = offerToken
        if (productDetailsParamsBuilder.d == null) {
            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
        }
        // Only one product is ever put into a billing flow.
        val productDetailsParamsList = listOf(g_2(productDetailsParamsBuilder))
        val billingFlowParamsBuilder = w_2(22, false)
        val defaultUpdateParams = W6.h_2()
        defaultUpdateParams.b = 0
        defaultUpdateParams.a = true
        billingFlowParamsBuilder.i = defaultUpdateParams
        billingFlowParamsBuilder.f = ArrayList(productDetailsParamsList)
        billingFlowParamsBuilder.d = applicationID
        // A non-null oldToken replaces the default update params set above; a null one keeps them.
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
            val oldProductInfo = Z2.h_2()
            oldProductInfo.a = oldToken
            oldProductInfo.b = 3

            val subscriptionUpdateParams = W6.h_2()
            subscriptionUpdateParams.c = oldProductInfo.a
            subscriptionUpdateParams.b = oldProductInfo.b
            billingFlowParamsBuilder.i = subscriptionUpdateParams
            Log.d(TAG, "发起订阅升级 productID == $productID offerToken == $offerToken oldToken == $oldToken")
        }
        // 启动付款流程
        val billingFlowParams = billingFlowParamsBuilder.j()
        val billingResult = billingClient.b(activity, billingFlowParams)
        if (billingResult.a != 0) {
            Log.e(TAG, "拉起购买失败: ${billingResult.c}")
            return false
        }
        return true
    }

    fun querySubscribeHistory(onResult: (String, Boolean) -> Unit): Unit {
        // Queries and acknowledgements check readiness themselves and do nothing useful when the
        // client is not ready.
        if (!(billingClient as e_2).x()) {
            Log.e(TAG, "查询已订阅产品失败: billing client not ready")
            // The false flag separates this failure from a successful query that found no
            // purchases, which reports "[]" with true.
            onResult("[]", false)
            return
        }
        val purchasesListener = Z2.p_2 { billingResult, purchasesList ->
            onSubscribeHistoryQueried(this, onResult, billingResult, purchasesList)
        }
        val client = billingClient as e_2
        // 异步查询 subs 类型的购买，30 秒超时；未能启动时直接回调空列表
        if (e_2.i(
                v_2(client, purchasesListener, "subs"),
                30000L,
                K5.s_2(8, client, purchasesListener),
                client.A(),
                client.h()
            ) == null
        ) {
            val billingResult = client.D()
            client.I(9, billingResult, k1_2.MISSING_RESULT_FROM_EXECUTE_ASYNC)
            purchasesListener.h(billingResult, com.google.android.gms.internal.play_billing.w_2.i)
        }
    }

    fun querySubscriptions(productIds: List<String>, onResult: (String) -> Unit) {
        // 我们查询ProductTypes.SUBS类型
        Log.d(TAG, "productIds == $productIds")
        val queryProductDetailsParams = D_2(
            8, false
        )
        val productList = productIds.map { productId ->
            val productBuilder = a_2()
            productBuilder.b = productId
            productBuilder.c = "subs"
            productBuilder.a()
        }
        queryProductDetailsParams.w(productList.toList())
        if (queryProductDetailsParams.d == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        val queryProductDetailsParams1 = V6.f_2(queryProductDetailsParams)
        // 异步查询其详细信息
        billingClient.c(queryProductDetailsParams1) { billingResult, productDetailsResult ->
            onSubscriptionsQueried(this, onResult, billingResult, productDetailsResult)
        }
    }

    companion object {
        /**
         * 处理商品详情查询返回的商品详情列表，生成订阅信息列表
         * @param billingResult 表示响应的 responseCode
         * @param productDetailsResult 表示查询的 response
         */
        private fun onSubscriptionsQueried(
            payUtil: PayUtil,
            onResult: (String) -> Unit,
            billingResult: i_2,
            productDetailsResult: s_2
        ) {
            if (billingResult.a == 0) {
                ErrorReporter.report(
                    (productDetailsResult.a as List<*>).size,
                    "productDetailsList length == ", payUtil.TAG
                )
                // products is replaced only on a successful query; a failed query keeps the
                // previous list.
                @Suppress("UNCHECKED_CAST")
                payUtil.products = productDetailsResult.a as List<o_2>

                val attributes: MutableList<MutableMap<String, Any?>> = mutableListOf()
                for (productDetails in payUtil.products) {
                    Log.d(payUtil.TAG, "subscriptionOfferDetails length == ${productDetails.j?.size}")
                    // A product without subscription offers adds no entries to the result.
                    for (offerDetail in productDetails.j.orEmpty()) {
                        val attr: MutableMap<String, Any?> = mutableMapOf()
                        attr["productId"] = productDetails.c
                        attr["basePlanId"] = offerDetail.a
                        attr["offerId"] = offerDetail.b
                        attr["offerToken"] = offerDetail.c
                        attr["offerTags"] = offerDetail.e.toString()
                        val pricingPhasesInfos: MutableList<MutableMap<String, Any?>> = mutableListOf()
                        var isFree = false
                        offerDetail.d.a.forEach { priceInfo ->
                            val pricingPhasesInfo: MutableMap<String, Any?> = mutableMapOf()
                            pricingPhasesInfo["formattedPrice"] = priceInfo.a
                            // Micros are millionths of the currency unit, so 4990000 means 4.99.
                            pricingPhasesInfo["priceAmountMicros"] = priceInfo.b
                            pricingPhasesInfo["priceCurrencyCode"] = priceInfo.c
                            pricingPhasesInfo["billingPeriod"] = priceInfo.d
                            pricingPhasesInfo["billingCycleCount"] = priceInfo.e
                            pricingPhasesInfo["recurrenceMode"] = priceInfo.f
                            pricingPhasesInfos.add(pricingPhasesInfo)
                            val priceAmountMicros = priceInfo.b
                            // Any zero-priced phase marks the whole offer free; for example, a
                            // free trial followed by a paid phase gives isFree = true.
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

                val attrsJSON = p_2().h(attributes)
                onResult(attrsJSON)
            } else {
                Log.e(payUtil.TAG, "查询订阅列表失败: ${billingResult.c}")
                // An empty JSON array here looks the same as a successful query with no offers.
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
            billingResult: i_2,
            purchasesList: List<Purchase>
        ) {
            if (billingResult.a == 0) {
                Log.d(payUtil.TAG, "查询已订阅产品: size == ${purchasesList.size}")
                // Every purchase is passed for acknowledgement before filtering, so non-renewing
                // purchases are also acknowledged.
                purchasesList.forEach {
                    payUtil.acknowledgeIfNeeded(it)
                }
                val subList: MutableList<Purchase> = purchasesList.filter {
                    // A missing "autoRenewing" field defaults to false, so such purchases are left
                    // out of the result.
                    it.c.optBoolean("autoRenewing")
                }.toMutableList()

                val subs: MutableList<MutableMap<String, Any?>> = mutableListOf()
                for (purchase in subList) {
                    // Only the first product id of a purchase is reported, and purchases with none
                    // are dropped.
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
                val json = p_2().h(subs)
                onResult(json, true)
            } else {
                Log.e(payUtil.TAG, "查询已订阅产品失败: ${billingResult.c}")
                onResult("[]", false)
            }
        }
    }
}
