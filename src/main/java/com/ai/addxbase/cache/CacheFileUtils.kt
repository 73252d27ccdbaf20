/*
 * Downloads remote files through Glide and copies them into the creative directory, naming each
 * file by the last path segment of its URL. A caller suspends in cacheFile, which returns at once
 * if the target file exists and otherwise waits on Glide's download listener. Each result is a
 * pair of the URL and a success flag.
 */
package com.ai.addxbase.cache

import android.content.Context
import android.util.Log

import com.ai.addxbase.DirManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CacheFileUtils private constructor(val context: Context) {
    companion object {
        private var instance: CacheFileUtils? = null
        /**
         * Lazily created single instance; the context passed on the first call is kept for all
         * later calls.
         */
        fun getInstance(context: Context): CacheFileUtils {
            if (instance == null) {
                instance = CacheFileUtils(context)
            }
            return instance!!
        }

    }




    /**
     * Copies src into des in 1 KB chunks, creating parent directories and replacing an existing
     * des; returns false if src is missing, not a file or unreadable, or if the parent is not
     * writable.
     */
    private fun copyFile(src: File, des: File): Boolean {
        if (!src.exists()) return false
        if (!src.isFile) return false
        if (!src.canRead()) return false
        if (!des.parentFile.exists()) des.parentFile.mkdirs()
        if (!des.parentFile.canWrite()) return false
        if (des.exists()) des.delete()
        try {
            val fis = FileInputStream(src)
            val fos = FileOutputStream(des)
            var read: Int
            val buffer = ByteArray(1024)
            while (fis.read(buffer).also { read = it } > 0) {
                fos.write(buffer, 0, read)
            }
            fis.close()
            fos.close()
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            // A partial copy is deleted on I/O error so the existence check in cacheFile cannot
            // mistake it for a finished file.
            des.delete()
            return false
        }
    }

    suspend fun cacheFile(url: String, method: String): Any {
        Log.d("CacheFileUtils", "load url = $url")
        val fileName = getFileName(url, method)
        Log.d("CacheFileUtils", "fileName = $fileName")
        val file = File(fileName)

        if (file.exists()) {
            Log.d("CacheFileUtils", "file exist url = $url")
            return Pair(url, true)
        }
        return suspendCancellableCoroutine { continuation ->
            Glide.with(context)
                .downloadOnly()
                .load(url)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d("CacheFileUtils", "file download fail url = $url")
                        // isActive is checked so a cancelled caller is not resumed; returning true
                        // tells Glide the event was handled.
                        if (continuation.isActive) {
                            continuation.resume(Pair(url, false))
                        }
                        return true
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The copy result sets the success flag, so a download that cannot be
                        // copied reports false.
                        val result = copyFile(resource, file)

                        Log.d("CacheFileUtils", "file download success url = $url result = $result")
                        if (continuation.isActive) {
                            continuation.resume(Pair(url, result))
                        }
                        return true
                    }
                }).preload()
        }
    }

    fun getFileName(url: String, type: String): String {
        return "${DirManager.getInstance().creative}${File.separator}" +
                url.substring(url.lastIndexOf("/") + 1)
    }


}
