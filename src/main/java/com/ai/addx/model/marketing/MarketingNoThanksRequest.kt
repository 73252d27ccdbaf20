/*
 * Adds a slot name and an experiment key to what BaseEntry holds, for a no-thanks request.
 */
package com.ai.addx.model.marketing

import com.ai.addx.model.request.BaseEntry

class MarketingNoThanksRequest(
  var slotName: String,
  var experimentKey: String
) : BaseEntry()
