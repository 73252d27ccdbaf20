package com.ai.addx.model.request;

/**
 * Request body for device version. It carries only the common BaseEntry fields.
 */
public class DeviceVersionEntry extends BaseEntry {
}
