package app.media

/**
 * Every field is nullable, so callers must handle a missing width, height or duration.
 */
data class VideoInfo(
    val width: Int?,
    val height: Int?,
    val duration: Int?
)
