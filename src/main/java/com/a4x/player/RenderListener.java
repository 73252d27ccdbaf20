package com.a4x.player;

import org.webrtc.VideoFrame;

/**
 * 媒体渲染监听
 *
 */
public abstract class RenderListener {
    /**
     * 帧回调
     *
     * @param videoFrame VideoFrame
     */
    public abstract void onFrame(VideoFrame videoFrame);

    /**
     * 帧超时回调
     */
    public abstract void onFrameTimeout();

    /**
     * 出现卡顿的情况
     */
    public abstract void onFreeze();
}
