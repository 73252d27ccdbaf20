package com.ai.addx.model.request

/**
 * Corrects the bird named in an event: the name given instead of the one recognised, or that it
 * is no bird, or an unknown one.
 */
class EditBirdNameEntry : BaseEntry() {
    var traceId: String? = null
    var correctedStdName: String? = null
    var originalStdName: String? = null
    var notBird: Boolean = false
    var unknownBird: Boolean = false
}
