package com.ai.addx.model.request;

/**
 * Request body for ap device. It carries only the common BaseEntry fields.
 */
public class ApDeviceEntry extends BaseEntry {
}
