package com.a4x.player;

import com.a4x.player.internal.EncodeAVCallback;

/**
 * Receives the encoded frames and the PCM audio of the live stream (see EncodeAVCallback).
 */
public abstract class A4xEncodeAVListener extends EncodeAVCallback {
}
