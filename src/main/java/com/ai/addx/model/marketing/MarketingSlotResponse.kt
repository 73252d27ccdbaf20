/*
 * Holds one marketing slot reply and turns it into something displayable. contentModel picks a
 * variant from slotType. firstRenderableBlock scans the blocks for the first supported image card.
 * homeRenderableBlock wraps that card together with this response.
 */
package com.ai.addx.model.marketing

import java.io.Serializable

class MarketingSlotResponse : Serializable {
    var solutionId: String? = null

    var slotType: String? = null

    var slotName: String? = null

    var experimentKey: String? = null

    var content: MarketingSlotContent? = null

    var context: MarketingSlotContext? = null

    /**
     * Recomputed on every read. A "blocks" slot with null content gets an empty
     * MarketingSlotContent instead of null. A null or unrecognized slotType maps to Unknown.
     */
    val contentModel: MarketingSlotContentModel
        get() =
            when (slotType) {
                "blocks" -> {
                    MarketingSlotContentModel.Blocks(content ?: MarketingSlotContent())
                }

                "paywall" -> {
                    MarketingSlotContentModel.Paywall
                }

                else -> {
                    MarketingSlotContentModel.Unknown
                }
            }

    fun firstRenderableBlock(supportedTypes: List<String>): MarketingBlockModel? {
        // Paywall and Unknown slots give null at once. A null blocks list is scanned as empty.
        val blocksContent = (contentModel as? MarketingSlotContentModel.Blocks)?.content ?: return null
        blocksContent.blocks.orEmpty().forEach { block ->
            when (val model = block.toBlockModel()) {
                is MarketingBlockModel.ImageCard -> {
                    if (supportedTypes.contains("imageCard")) {
                        return model
                    }
                }
                is MarketingBlockModel.Unknown -> Unit
            }
        }
        return null
    }

    fun homeRenderableBlock(): MarketingHomePromoDisplayBlock? {
        // The list holds only "imageCard", so any image card found is accepted.
        val imageBlock = firstRenderableBlock(listOf("imageCard")) ?: return null
        return MarketingHomePromoDisplayBlock.create(this, imageBlock)
    }
}
