package com.ai.addx.model.request;

/**
 * Request body for device name. It carries only the common BaseEntry fields.
 */
public class DeviceNameEntry extends BaseEntry {
}
