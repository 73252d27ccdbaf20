package com.ai.addx.model.request;

/**
 * Request body for serial number. It carries only the common BaseEntry fields.
 */
public class SerialNumberEntry extends BaseEntry {
}
