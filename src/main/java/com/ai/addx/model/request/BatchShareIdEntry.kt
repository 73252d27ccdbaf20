/*
 * Request entry listing serial numbers; entries in the list may be null.
 */
package com.ai.addx.model.request

class BatchShareIdEntry(
    val serialNumberList: List<String?>
) : BaseEntry()
