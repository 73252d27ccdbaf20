package com.ai.addx.model.request;

/**
 * Request body for rebind location. It carries only the common BaseEntry fields.
 */
public class RebindLocationEntry extends BaseEntry {
}
