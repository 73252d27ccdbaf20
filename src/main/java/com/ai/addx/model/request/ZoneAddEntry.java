package com.ai.addx.model.request;

/**
 * Request body for zone add. It carries only the common BaseEntry fields.
 */
public class ZoneAddEntry extends BaseEntry {
}
