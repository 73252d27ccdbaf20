package com.ai.addx.model.request;

/**
 * Request body for resolution. It carries only the common BaseEntry fields.
 */
public class ResolutionEntry extends BaseEntry {
}
