package com.a4x.player;

/**
 * Listener of player errors; the player keeps one.
 */
public interface A4xOnErrorListener {
}
