/*
 * Gathers the inputs shared by MediaStore queries: column projections for images, videos, file
 * types and buckets, the external Files content URI, and a check for one error message. The image
 * and video projections are built once, when the object first initialises. Some columns are
 * appended only on the API levels that have them, so the length of these lists depends on the
 * device's SDK level. isVolumeNotFound picks out an IllegalArgumentException whose message names a
 * missing volume.
 */
package app.media

import android.net.Uri
import android.os.Build
import android.provider.MediaStore

object MediaStoreQueries {
    /**
     * True on API 29 and above; it is read once, when the class loads.
     */
    @JvmField
    val isQOrLater: Boolean = Build.VERSION.SDK_INT >= 29

    @JvmField
    val imageProjection: ArrayList<String> = ArrayList(
        listOf(
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_TAKEN
        )
    ).apply {
        // On an API 30 device this list ends with 16 entries: the 13 base columns plus the three
        // appended here.
        if (Build.VERSION.SDK_INT >= 29) {
            add(MediaStore.MediaColumns.DATE_TAKEN)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            add(MediaStore.MediaColumns.IS_FAVORITE)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            add(MediaStore.MediaColumns.IS_TRASHED)
        }
    }

    @JvmField
    val videoProjection: ArrayList<String> = ArrayList(
        listOf(
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.ORIENTATION,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION
        )
    ).apply {
        // The base list has no DATE_TAKEN, so an API 29 device gets 14 columns and an API 30
        // device gets 16.
        if (Build.VERSION.SDK_INT >= 29) {
            add(MediaStore.MediaColumns.DATE_TAKEN)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            add(MediaStore.MediaColumns.IS_FAVORITE)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            add(MediaStore.MediaColumns.IS_TRASHED)
        }
    }

    @JvmField
    val filesProjection: Array<String> = arrayOf(
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.DISPLAY_NAME
    )

    @JvmField
    val bucketProjection: Array<String> = arrayOf(
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
    )

    @JvmStatic
    fun filesContentUri(): Uri {
        // Uses the "external" volume of the Files table, which spans all media types rather than a
        // single one.
        return MediaStore.Files.getContentUri("external")
    }

    @JvmStatic
    fun isVolumeNotFound(e: IllegalArgumentException): Boolean {
        // A null message gives false; otherwise both the prefix and the suffix must match, so
        // "Volume x not found" matches.
        val message = e.message
        return message != null && message.startsWith("Volume ") && message.endsWith(" not found")
    }
}
