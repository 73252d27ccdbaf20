/*
 * Holds shared executors: a cached pool in executor, a fixed-size pool with a bounded queue for
 * default background work, and an executor that posts to the Android main thread. It also hands
 * out named raw threads and new scheduled executors. Each pool is created once, when the object is
 * first used, and nothing here shuts them down.
 */
package com.belvovia.common.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object AddxThreadPools {
    private var threadCount = 0

    private const val CORE_POOL_SIZE = 1

    private const val MAXIMUM_POOL_SIZE = 20

    private const val KEEP_ALIVE_SECONDS = 3

    private const val BACKUP_POOL_SIZE = 5

    @JvmField
    var executor: ExecutorService = Executors.newCachedThreadPool(AddxThreadFactory())

    /**
     * Returns an unstarted thread named with a running counter; the caller must call start on it.
     */
    @JvmStatic
    fun newTransferThread(runnable: Runnable): Thread {
        threadCount++
        val thread = Thread(runnable)
        thread.name = "TransferThreadPool_Thread$threadCount"
        return thread
    }

    private val sThreadFactory: ThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "AddxThread #" + mCount.getAndIncrement())
        }
    }

    /**
     * CPU 数量
     */
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * Core and maximum size are both CPU_COUNT * 2 + 1, so 4 cores give 9 threads. Once all
     * threads are busy and the 128-slot queue is full, further submissions are rejected by the
     * default policy with RejectedExecutionException.
     */
    private val DEFAULT_WORK_EXECUTOR: Executor = ThreadPoolExecutor(
        CPU_COUNT * 2 + 1,
        CPU_COUNT * 2 + 1,
        30,
        TimeUnit.SECONDS, LinkedBlockingQueue(128), object : ThreadFactory {
            private val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "AddxThread#" + mCount.getAndIncrement())
            }
        }
    )


    /**
     * Posts each command to the main looper, so it runs later on the UI thread even when execute
     * is called from the main thread.
     */
    private val DEFAULT_MAIN_EXECUTOR: Executor = object : Executor {
        private val mHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mHandler.post(command)
        }
    }

    fun defaultPool() :Executor{
        return DEFAULT_WORK_EXECUTOR
    }

    fun getDefaultMainExecutor(): Executor? {
        return DEFAULT_MAIN_EXECUTOR
    }

    fun newScheduledExecutorService(): ScheduledExecutorService {
        val executor = Executors.newScheduledThreadPool(0)
        return executor
    }
}
