package com.ai.addx.model.request;

/**
 * Request body for zone update. It carries only the common BaseEntry fields.
 */
public class ZoneUpdateEntry extends BaseEntry {
}
