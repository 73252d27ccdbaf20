/*
 * Response model saying whether to show a reminder and which products to recommend. Its data holds
 * plain recommendation fields plus three product groupings, and the DO grouping drives the
 * subscription flag exposed on the data. Every product entry uses one class, which can report
 * whether it applies to every camera. Most fields are mutable and nullable, so callers must
 * null-check them before use.
 */
package com.ai.addx.model.response.cloudsave

import com.ai.addx.model.JsonBean
import com.ai.addx.model.response.BaseResponse
import java.io.Serializable

class ShouldReminderResponse : BaseResponse() {
    var data: ShouldReminderData? = null

    //region 响应json meta
    class ShouldReminderData : JsonBean, Serializable {

        var rotationChartList: ArrayList<String>? = null
        var userId: String? = null
        var shouldReminder = false
        var payType: Int? = null
        var queryId: String? = null
        var slotName: String? = null
        var sourceBlack5: String? = null
        var preSolutionIdBlack5: String? = null
        var recommendProductType: Int? = null

        var localMarketDeviceNum: Int? = null
        var localMarketProductOld: RecommendProduct? = null
        var localMarketProductNew: RecommendProduct? = null

        var recommendProduct: RecommendProduct? = null
        var recommendProduct4GDO: RecommendProduct4GDO? = null
        var recommendProductDO: RecommendProductDO? = null

        var hasPendingFreeLicense: Boolean? = null

        /** 是否包含官方SIM卡 */
        var containsOfficialSim: Boolean? = null

        /**
         * paywall类型
         */
        var paywallType: String? = null

        /**
         * This delegates to recommendProductDO, and a missing DO gives false instead of applying
         * the DO's own rule.
         */
        val isSubscribed: Boolean
            get() = recommendProductDO?.isSubscribed ?: false

    }

    /** 单个商品信息 */
    class RecommendProduct : JsonBean, Serializable {
        var maxDeviceNum: Int? = null
        var offerId: String? = ""
        var productName: Boolean? = null
        var productId: Int = 0
        var homeNum: Int? = null
        var subscriptionGroupId: String? = ""

        fun supportAllCamera(): Boolean {
            // A null or 0 cap both count as covering every camera, so maxDeviceNum 0 gives true
            // and 2 gives false.
            return maxDeviceNum == null || maxDeviceNum == 0
        }
    }

    class RecommendProduct4GDO : JsonBean, Serializable {
        var recommendProductList: List<RecommendProduct>? = null
        var tierReceive4G: Boolean? = null
        var recommendProductYearList: List<RecommendProduct>? = null
        var recommendProductHalfYearList: List<RecommendProduct>? = null
        var defaultSelectedProductId: Int? = null
    }

    class RecommendProductDO : JsonBean, Serializable {
        var recommendProductList: List<RecommendProduct>? = null
        var recommendProductYearList: List<RecommendProduct>? = null
        var tierProtectionList: TierProtectionList? = null
        var defaultSelectedProductId: Int? = null
        var freeTrialDay: Int? = null
        var yearFeatureGroup: String? = null
        var buttonFeatureGroup: String? = null

        val isSubscribed: Boolean
            get() = buttonFeatureGroup == "subscribe_btn" || (freeTrialDay ?: 0) <= 0
    }

    /**
     * Groups tier products into separate yearly and monthly lists.
     */
    class TierProtectionList : JsonBean, Serializable {
        var yearlyProductList: List<RecommendProduct>? = null
        var monthlyProductList: List<RecommendProduct>? = null
    }
    //endregion
}
