/*
 * Pairs a marketing block with the slot that supplied it. The derived properties read the image
 * card only when the block is one, so any other block gives null URLs and false flags.
 */
package com.ai.addx.model.marketing

data class MarketingHomePromoDisplayBlock(
  val slotName: String,
  val solutionId: String,
  val experimentKey: String,
  val block: MarketingBlockModel
) {
  val imageCard: MarketingImageCardBlock?
    get() = (block as? MarketingBlockModel.ImageCard)?.data

  val imageUrl: String?
    get() = imageCard?.imageUrl

  val actionLink: String?
    get() = imageCard?.actionLink

  /**
   * A null flag counts as false, so an Unknown block is never dismissible.
   */
  val dismissible: Boolean
    get() = imageCard?.dismissible == true

  val skipNoThanks: Boolean
    get() = imageCard?.skipNoThanks == true

  companion object {
    fun create(
      slot: MarketingSlotResponse,
      block: MarketingBlockModel
    ): MarketingHomePromoDisplayBlock? {
      // A slot with no name or no solution id gives no display block at all, while a missing
      // experiment key becomes an empty string.
      val slotName = slot.slotName ?: return null
      val solutionId = slot.solutionId ?: return null
      val experimentKey = slot.experimentKey.orEmpty()
      return MarketingHomePromoDisplayBlock(
        slotName = slotName,
        solutionId = solutionId,
        experimentKey = experimentKey,
        block = block
      )
    }
  }
}
