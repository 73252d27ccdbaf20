/*
 * Separates slot content by kind: only Blocks carries content; Paywall and Unknown are bare
 * singletons.
 */
package com.ai.addx.model.marketing

sealed class MarketingSlotContentModel {
    data class Blocks(val content: MarketingSlotContent) : MarketingSlotContentModel()

    object Paywall : MarketingSlotContentModel()

    object Unknown : MarketingSlotContentModel()
}
