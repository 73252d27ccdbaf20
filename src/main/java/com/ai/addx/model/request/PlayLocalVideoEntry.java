package com.ai.addx.model.request;

/**
 * Request body for play local video. It carries only the common BaseEntry fields.
 */
public class PlayLocalVideoEntry extends BaseEntry {
}
