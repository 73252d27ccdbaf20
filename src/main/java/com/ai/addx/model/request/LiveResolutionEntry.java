package com.ai.addx.model.request;

/**
 * Request body for live resolution. It carries only the common BaseEntry fields.
 */
public class LiveResolutionEntry extends BaseEntry {
}
