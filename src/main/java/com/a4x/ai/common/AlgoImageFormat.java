/*
 * Each constant carries a fixed int code, RGB 0 and YUV_I420 1, so reordering the constants leaves
 * the codes unchanged.
 */
package com.a4x.ai.common;

/**
 * Pixel layouts the enhancer reads and writes; the native calls take {@link #getValue()}.
 */
public enum AlgoImageFormat {
    RGB(0),
    YUV_I420(1);

    private final int value;

    AlgoImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
