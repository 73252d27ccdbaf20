/*
 * Payment response model whose data holds four optional lists of purchasable items, and the items
 * sort by their order field through compareTo, so sorting a list puts lower order values first.
 */
package com.ai.addx.model.response.cloudsave

import com.ai.addx.model.JsonBean
import com.ai.addx.model.response.BaseResponse

class PaymentResponse : BaseResponse() {
    var data: PaymentData? = null

    //region 响应数据
    class PaymentData : JsonBean {
        var list: List<PaymentItem>? = null
        var upgradeList: List<PaymentItem>? = null
        var subList: List<PaymentItem>? = null
        var purchaseList: List<PaymentItem>? = null

        //region 响应子项
        open class PaymentItem : JsonBean, Comparable<PaymentItem> {
            /**
             * 是否是订阅子项
             */
            var isSubscriptionItem = false

            /** 排序规则: 从小到大 */
            var order = 0
            var productId = 0
            var month = ""
            var currentPrice = ""
            var originalPrice = ""
            var currency = ""

            override fun compareTo(o: PaymentItem): Int {
                // This never returns 0, so orders 3 and 3 give -1 and orders 5 and 2 give 1.
                return if (order > o.order) 1 else -1
            }
        }
        //endregion
    }
    //endregion
}
