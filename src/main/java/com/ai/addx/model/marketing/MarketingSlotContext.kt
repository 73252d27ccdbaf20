package com.ai.addx.model.marketing

import java.io.Serializable

/**
 * Context the server sends along with a slot.
 */
class MarketingSlotContext : Serializable
