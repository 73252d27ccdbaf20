/*
 * Holds one nullable list of MarketingRawBlock, which is null until blocks are set.
 */
package com.ai.addx.model.marketing

import java.io.Serializable

/**
 * Content of a "blocks" slot: its blocks in display order.
 */
class MarketingSlotContent : Serializable {
    var blocks: List<MarketingRawBlock>? = null
}
