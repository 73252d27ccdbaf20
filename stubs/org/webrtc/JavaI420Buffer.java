// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** I420 planes in one direct buffer, counted by retain/release. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideUV;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV, int strideY, int strideUV) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideUV = strideUV;
    }

    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int sizeY = width * height;
        int sizeUV = chromaWidth * chromaHeight;
        ByteBuffer all = ByteBuffer.allocateDirect(sizeY + 2 * sizeUV);
        return new JavaI420Buffer(width, height, slice(all, 0, sizeY), slice(all, sizeY, sizeUV),
                slice(all, sizeY + sizeUV, sizeUV), width, chromaWidth);
    }

    private static ByteBuffer slice(ByteBuffer all, int position, int size) {
        ByteBuffer copy = all.duplicate();
        copy.position(position);
        copy.limit(position + size);
        return copy.slice();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    // Each getter hands out its own view, so a caller moving the position does not move another's.
    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideUV;
    }

    @Override
    public int getStrideV() {
        return strideUV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public void retain() {
        // There is no check here; WebRTC's counter throws when a released buffer is retained.
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        // This only counts down: WebRTC frees the planes at zero and throws below zero, while here
        // the memory is left to the garbage collector.
        refCount.decrementAndGet();
    }
}
