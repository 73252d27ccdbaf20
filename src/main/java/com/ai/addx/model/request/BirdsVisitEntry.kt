/*
 * @JvmOverloads lets Java callers omit birdStdName; id must be passed but may be null.
 */
package com.ai.addx.model.request

class BirdsVisitEntry @JvmOverloads constructor(
    var id: Int?,
    var birdStdName : String? = null
  ):  BaseEntry()
