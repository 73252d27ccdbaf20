/*
 * Mutable, nullable holder for a block as received. toBlockModel turns it into the typed sealed
 * model.
 */
package com.ai.addx.model.marketing

import java.io.Serializable

class MarketingRawBlock : Serializable {
  var blockType: String? = null
  var imageUrl: String? = null
  var actionLink: String? = null
  var dismissible: Boolean? = null
  var skipNoThanks: Boolean? = null
  var title: String? = null
  var remainingDays: Int? = null

  /**
   * The match is exact and case-sensitive. Only "imageCard" gives an ImageCard, which drops title
   * and remainingDays. A null type or any other value, such as "banner", becomes Unknown and keeps
   * the type.
   */
  fun toBlockModel(): MarketingBlockModel = when (blockType) {
    "imageCard" -> MarketingBlockModel.ImageCard(
      MarketingImageCardBlock(
        blockType = blockType,
        imageUrl = imageUrl,
        actionLink = actionLink,
        dismissible = dismissible,
        skipNoThanks = skipNoThanks
      )
    )
    else -> MarketingBlockModel.Unknown(
      type = blockType,
      payload = buildMap<String, Any?> {
        // Every key is stored even when its value is null. skipNoThanks has no key, so an Unknown
        // block loses that flag.
        put("blockType", blockType)
        put("imageUrl", imageUrl)
        put("actionLink", actionLink)
        put("dismissible", dismissible)
        put("title", title)
        put("remainingDays", remainingDays)
      }
    )
  }
}
