package com.a4x.player;

/**
 * Audio/video options handed to the player through setAVOptions.
 */
public class A4xAVOptions {
}
