package com.ai.addx.model.request;

/**
 * Request body for extension. It carries only the common BaseEntry fields.
 */
public class ExtensionEntry extends BaseEntry {
}
