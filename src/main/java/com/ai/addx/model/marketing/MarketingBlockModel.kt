/*
 * Separates recognised image-card blocks from all other block types, whose fields are kept as a
 * loose map.
 */
package com.ai.addx.model.marketing

sealed class MarketingBlockModel {
  data class ImageCard(val data: MarketingImageCardBlock) : MarketingBlockModel()
  data class Unknown(val type: String?, val payload: Map<String, Any?>) : MarketingBlockModel()
}
