/*
 * Runs decoded video frames through the lightness-adjustment vision algorithm and hands the
 * results on as new VideoFrames. onFrame copies each frame's I420 planes into one tightly packed
 * byte array and queues the frame's timestamp and rotation. The algorithm's callback then takes
 * queued entries in FIFO order and copies the output bytes into a direct buffer. It rebuilds an
 * I420 buffer with copyI420Buffer and passes the frame to the handler set by setFrameHandler.
 * onFrame needs aiEnable to have been set true once first, because the buffers and the queue only
 * exist after that; lock guards the queue between offers and polls.
 */
package com.a4x.player

import android.util.Log
import com.a4x.ai.VisionAlgorithm
import com.a4x.ai.common.AlgoImageFormat
import com.a4x.player.internal.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Objects
import java.util.Queue
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import org.webrtc.YuvHelper

class A4xAIProcessor {
    /**
     * Outputs are matched to inputs only by order: one entry is offered per input frame and one is
     * polled per algorithm callback.
     */
    private var timestamps: Queue<FrameInfo>? = null
    private var outputBuf: ByteBuffer? = null
    private var lastTimestamp: Long = 0
    private var aiInputCount = 0
    private var aiOutputCount = 0
    private var lastFrameWidth = 0
    private var lastFrameHeight = 0
    private var inputBuf: ByteArray? = null
    private var lock: Any = Any()
    private val debugSaveYuv = false
    private val debugSaveBitmap = false
    /**
     * Last result code from the algorithm; it is reset to 0 whenever aiEnable is set, and a
     * negative value means no output frame was emitted.
     */
    var aiResult = 0
    private var frameHandler: ((VideoFrame) -> Unit)? = null

    var aiEnable = false
        set(value) {
            aiResult = 0
            // Buffers and the queue are created only once, on the first enable, before AI is
            // switched on, and are kept after disabling.
            if (value && !aiInited)
                initAi()
            field = value
        }

    var aiInited = false

    fun setFrameHandler(frameHandler: ((VideoFrame) -> Unit)?) {
        this.frameHandler = frameHandler
    }

    private fun initAi() {
        // Allocated once and reused for every frame: inputBuf holds the packed input and outputBuf
        // a direct copy of each output.
        outputBuf = ByteBuffer.allocateDirect(5529600)
        inputBuf = ByteArray(5529600)
        timestamps = LinkedList()
        aiInited = true
    }

    /**
     * timestamp (ns) and rotation are copied onto the output frame; handle_time records wall-clock
     * ms at queuing and is not read in this class.
     */
    class FrameInfo(var timestamp: Long, var rotation: Int, var handle_time: Long) {
    }

    /**
     * Reads a packed I420 layout: Y rows of srcStride bytes, then U and V planes with half that
     * stride. For stride 640 and slice height 480, U spans 307200..384000 and V spans
     * 384000..460800. Here it is called with outWidth as stride and outHeight as slice height.
     */
    private fun copyI420Buffer(
        dataBuffer: ByteBuffer, srcStride: Int, srcSliceHeight: Int,
        dstWidth: Int, dstHeight: Int
    ): VideoFrame.Buffer {
        // Chroma rows are read with stride srcStride / 2, so an odd stride cannot describe the
        // half-width planes.
        if (srcStride % 2 != 0) {
            throw AssertionError("Stride is not divisible by two: $srcStride")
        }

        // With an odd slice height the last chroma row of each plane is copied separately.
        val srcChromaHeight = if (srcSliceHeight % 2 == 0) (dstHeight + 1) / 2 else dstHeight / 2

        val startU = srcStride * srcSliceHeight
        val endU = startU + (srcStride / 2) * srcChromaHeight
        val startV = startU + srcStride / 2 * srcSliceHeight / 2
        val endV = startV + (srcStride / 2) * srcChromaHeight

        val dst = JavaI420Buffer.allocate(dstWidth, dstHeight)

        // The limit is set before the position each time, because ByteBuffer.position throws past
        // the current limit; slice() then gives copyPlane a buffer starting at the plane's first
        // byte.
        dataBuffer.limit(srcStride * dstHeight)
        dataBuffer.position(0)
        YuvHelper.copyPlane(
            dataBuffer.slice(),
            srcStride,
            dst.dataY,
            dst.strideY,
            dstWidth,
            dstHeight
        )

        dataBuffer.limit(endU)
        dataBuffer.position(startU)
        YuvHelper.copyPlane(
            dataBuffer.slice(), srcStride / 2, dst.dataU, dst.strideU, (dstWidth + 1) / 2,
            srcChromaHeight
        )
        if (srcSliceHeight % 2 == 1) {
            // With height 5, srcChromaHeight is 2 but the destination planes have 3 chroma rows:
            // source row 1 is copied again into destination row 2, up to the limit endU.
            dataBuffer.position(startU + srcStride / 2 * (srcChromaHeight - 1))
            val dstU = dst.dataU
            dstU.position(dst.strideU * srcChromaHeight)
            dstU.put(dataBuffer)
        }

        dataBuffer.limit(endV)
        dataBuffer.position(startV)
        YuvHelper.copyPlane(
            dataBuffer.slice(), srcStride / 2, dst.dataV, dst.strideV, (dstWidth + 1) / 2,
            srcChromaHeight
        )
        if (srcSliceHeight % 2 == 1) {
            dataBuffer.position(startV + srcStride / 2 * (srcChromaHeight - 1))
            val dstV = dst.dataV
            dstV.position(dst.strideV * srcChromaHeight)
            dstV.put(dataBuffer)
        }
        return dst
    }

    /**
     * Writes the buffer's remaining bytes to a file in a fixed log directory, creating parent
     * directories, then rewinds the buffer to position 0; IOException is logged, not thrown.
     */
    private fun saveYUV(buffer: ByteBuffer, outName: String) {
        val outPath = "/sdcard/Android/data/com.example.camera/log/$outName"
        try {
            val outFile = File(outPath)
            if (!outFile.exists()) {
                val dir = outFile.parentFile
                Objects.requireNonNull(dir)
                dir.mkdirs()
                outFile.createNewFile()
            }
            val outputStream = FileOutputStream(outFile)
            val buf = ByteArray(buffer.remaining());
            buffer.get(buf, 0, buffer.remaining());
            buffer.position(0);
            outputStream.write(buf)
            outputStream.flush()
            outputStream.close()
            Logger.v(TAG, "save $outPath")
        } catch (e: IOException) {
            Logger.e(TAG, e)
        }
    }

    fun onFrame(frame: VideoFrame) {
        if (!aiEnable) {
            return
        }
        val start = System.currentTimeMillis()
        if (lastFrameWidth != frame.rotatedWidth || lastFrameHeight != frame.rotatedHeight) {
            Logger.d(
                TAG,
                "change resolution ${lastFrameWidth}x${lastFrameHeight} => ${frame.rotatedWidth}x${frame.rotatedHeight}"
            )
            lastFrameWidth = frame.rotatedWidth
            lastFrameHeight = frame.rotatedHeight
        }
        aiInputCount++
        var frameInfo = A4xAIProcessor.FrameInfo(
            frame.timestampNs, frame.rotation, System.currentTimeMillis()
        )
        synchronized(lock) {
            // Queued before the algorithm is called, so that its callback can find the entry.
            timestamps!!.offer(frameInfo)
        }

        val buffer = frame.getBuffer().toI420()!!
        val width = buffer.width
        val height = buffer.height

        val dataY = buffer.dataY
        val dataU = buffer.dataU
        val dataV = buffer.dataV
        // Drops row padding: with width 640 and strideY 672, row i is read from byte i*672 and
        // written to i*640.
        for (i in 0 until height) {
            dataY.position(i * buffer.strideY)
            dataY.get(inputBuf!!, i * width, width)
        }

        // For 640x480, U is written from 307200 and V from 384000, 76800 bytes each, giving 460800
        // bytes in all.
        var outIndex1 = width * height
        var outIndex2 = width * height * 5 / 4

        var strideU = buffer.strideU
        var strideV = buffer.strideV
        for (i in 0 until height / 2) {
            for (j in 0 until width / 2) {
                inputBuf!![outIndex1++] = dataU.get(i * strideU + j)
                inputBuf!![outIndex2++] = dataV.get(i * strideV + j)
            }
        }

        // The converted buffer is released right away because inputBuf now holds everything the
        // algorithm reads.
        buffer.release()

        VisionAlgorithm.LIGHTNESS_ADJUSTER.processVideoStream(
            inputBuf,
            width,
            height,
            { outBytes, outWidth, outHeight, result ->
                val cur = System.currentTimeMillis()
                aiOutputCount++
                val polledInfo: FrameInfo?
                synchronized(lock) {
                    // The poll happens before the early returns below, so dropped outputs still
                    // consume their queue entry and keep later outputs aligned.
                    polledInfo = timestamps!!.poll()
                }
                if (!aiEnable) {
                    Log.e(TAG, "ai_enable is false")
                    return@processVideoStream
                }
                aiResult = result
                if (polledInfo == null) {
                    Logger.e(
                        TAG, "timestamps queue poll null "
                                + aiOutputCount + " queue: "
                                + timestamps!!.size
                    )
                    return@processVideoStream
                }
                if (result < 0) {
                    return@processVideoStream
                }
                if (debugSaveYuv) {
                    val outBuffer = ByteBuffer.wrap(outBytes)
                    saveYUV(
                        outBuffer,
                        String.format("output_%02d.yuv", aiOutputCount % 30)
                    )
                }
                // clear/put/flip leaves position 0 and limit at outBytes.size, which is the range
                // copyI420Buffer reads.
                outputBuf!!.clear()
                outputBuf!!.put(outBytes)
                outputBuf!!.flip()

                val i420Buffer =
                    copyI420Buffer(outputBuf!!, outWidth, outHeight, outWidth, outHeight)
                val outFrame = VideoFrame(i420Buffer, polledInfo.rotation, polledInfo.timestamp)
                frameHandler?.invoke(outFrame)
                // The frame is released after the handler returns, so a handler that keeps it must
                // retain it itself.
                outFrame.release()
            },
            "test_video",
            AlgoImageFormat.YUV_I420,
            AlgoImageFormat.YUV_I420
        );
        lastTimestamp = frame.timestampNs;
    }


    companion object {
        const val TAG = "A4xAIProcessor"
    }
}
