/*
 * Keeps per-device cover bitmaps in two cache levels, memory checked first and disk behind it,
 * both keyed by serial number. One eagerly created instance owns both caches and a background
 * coroutine scope for asynchronous writes. Writes and removals touch both levels, and reads fall
 * back from memory to disk.
 */
package com.ai.addxbase.util

import androidx.core.util.Consumer
import android.graphics.Bitmap
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.DeviceManager
import com.ai.addxbase.cache.CacheDiskUtils
import com.ai.addxbase.cache.CacheMemoryUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LocalDrawableUtills private constructor() {

    /**
     * Only throwables that escape the launch block reach this handler; Exceptions are caught
     * there, so it mainly logs Errors, and in that case the callback is never called.
     */
    private val errorHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            //协程执行异常回调
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                LogUtils.e("LocalDrawableUtils", "Error occurs: ${exception.message}")
            }
        }

    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later writes still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + errorHandler)

    private var memoryUtils: CacheMemoryUtils
    private var diskUtils: CacheDiskUtils

    companion object {
        private val instance= LocalDrawableUtills()
        @JvmStatic fun getInstance() = instance
    }

    init {
        memoryUtils = CacheMemoryUtils.getInstance("cache_key_for_bitmap", 100)
        diskUtils = CacheDiskUtils.getInstance("cache_key_for_bitmap")
    }

    fun clearAllCoverBitmap() {
        DeviceManager.getInstance().all.forEach {
            (it.serialNumber ?: "").apply {
                clearLocalCoverBitmap(this)
            }
        }
    }

    fun clearLocalCoverBitmap(serialNumber: String) {
        memoryUtils.remove(serialNumber)
        diskUtils.remove(serialNumber)
    }

    fun getDiskCacheFilePath(key: String): String {
        return diskUtils.getCacheBitmapFilePath(key)
    }

    fun getLocalCoverBitmap(serialNumber: String): Bitmap? {
        // A disk hit is returned without being put back into memory, so later reads of that key
        // keep going to disk.
        return memoryUtils.get(serialNumber) as Bitmap? ?: diskUtils.getBitmap(serialNumber)
    }

    /**
     * bitmap 写入内存和磁盘
     */
    fun putLocalCoverBitmap(serialNumber: String, b: Bitmap) {
        // The disk write runs on the caller's thread; putLocalCoverBitmapAsync does the same work
        // on the IO dispatcher.
        memoryUtils.put(serialNumber, b)
        diskUtils.put(serialNumber, b)
    }

    /**
     * bitmap 异步写入内存和磁盘
     */
    fun putLocalCoverBitmapAsync(serialNumber: String, bitmap: Bitmap, callback: Consumer<Boolean>?) {
        scope.launch {
            try {
                memoryUtils.put(serialNumber, bitmap)
                diskUtils.put(serialNumber, bitmap)
                // The callback runs on an IO worker thread, and a false result can leave the
                // bitmap already in memory when only the disk put failed.
                callback?.accept(true)
            } catch (e: Exception) {
                callback?.accept(false)
            }
        }
    }
}
