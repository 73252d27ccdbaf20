package com.ai.addx.model.request;

/**
 * Request body for voice talk. It carries only the common BaseEntry fields.
 */
public class VoiceTalkEntry extends BaseEntry {
}
