package com.ai.addx.model.request;

/**
 * Request body for find icon. It carries only the common BaseEntry fields.
 */
public class FindIconEntry extends BaseEntry {
}
