package com.ai.addx.model.request;

/**
 * Request body for sdcard playback. It carries only the common BaseEntry fields.
 */
public class SdcardPlaybackEntry extends BaseEntry {
}
