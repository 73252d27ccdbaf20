/*
 * Request entry pairing a tier uid with a numeric product id.
 */
package com.ai.addx.model.request

class BirdFreeProductEntry (
    var tierUid: String,
    var productId : Int
) :  BaseEntry()
