package com.ai.addx.model.request;

/**
 * Request body for location. It carries only the common BaseEntry fields.
 */
public class LocationEntry extends BaseEntry {
}
