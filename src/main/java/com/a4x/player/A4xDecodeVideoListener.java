package com.a4x.player;

import com.a4x.player.internal.DecodeVideoCallback;

/**
 * Receives the decoded frames of the live video through {@link #onFrame}.
 */
public abstract class A4xDecodeVideoListener extends DecodeVideoCallback {
}
