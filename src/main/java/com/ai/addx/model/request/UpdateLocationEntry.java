package com.ai.addx.model.request;

/**
 * Request body for update location. It carries only the common BaseEntry fields.
 */
public class UpdateLocationEntry extends BaseEntry {
}
