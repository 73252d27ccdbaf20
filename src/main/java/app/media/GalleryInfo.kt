/*
 * Holds a gallery's path together with its id and display name.
 */
package app.media

data class GalleryInfo(
    val path: String,
    val galleryId: String,
    val galleryName: String
)
