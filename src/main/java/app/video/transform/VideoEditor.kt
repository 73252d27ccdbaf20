/*
 * A shared editor keeps the loaded video path and the current transformer. transformVideo copies
 * to the cache on the IO dispatcher and uses the returned file as output. It then runs
 * TransformCoroutine on the Main dispatcher and returns the file that comes back.
 */
package app.video.transform

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

import w2.o0_2;
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Singleton VideoEditor
 */
class VideoEditor {
    private var videoPath: String? = null
    /**
     * TransformCoroutine sets this on each run, which is why it is internal.
     */
    internal var transformer: o0_2? = null
    private val retriever = MediaMetadataRetriever()

    @Throws(CmdValueFactory::class)
    suspend fun transformVideo(
        context: Context,
        startMs: Long,
        endMs: Long,
        muted: Boolean
    ): File {
        // Without a loaded path the call fails with CmdValueFactory before any copying happens.
        val sourcePath: String = videoPath ?: throw CmdValueFactory("No video loaded")

        val outputFile: File = withContext(Dispatchers.IO) {
            copyToCache(context)
        }

        // Main is needed because run throws unless the current looper matches the transformer's.
        return withContext(Dispatchers.Main) {
            TransformCoroutine(
                sourcePath = sourcePath,
                startMs = startMs,
                endMs = endMs,
                muted = muted,
                context = context,
                editor = this@VideoEditor,
                outputFile = outputFile
            ).run()
        }
    }

    companion object {
        @Volatile
        var instance: VideoEditor? = null
            get() {
                // Double-checked locking: the volatile field is read once without a lock, then
                // read again inside synchronized, so only one VideoEditor is ever stored.
                var value: VideoEditor? = field
                if (value == null) {
                    synchronized(this) {
                        value = field
                        if (value == null) {
                            value = VideoEditor()
                            field = value
                        }
                    }
                }
                return value
            }
            private set
    }
}
