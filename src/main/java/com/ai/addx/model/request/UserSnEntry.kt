/*
 * Request body that carries a single rule text string on top of BaseEntry.
 */
package com.ai.addx.model.request

class UserSnEntry(
    var apRuleText: String,
) : BaseEntry()
