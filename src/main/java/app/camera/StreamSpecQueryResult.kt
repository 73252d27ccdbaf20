/*
 * Pairs a map of stream specs with a maximum supported frame rate.
 */
package app.camera

data class StreamSpecQueryResult(
    val streamSpecs: Map<*, *>,
    val maxSupportedFrameRate: Int
)
