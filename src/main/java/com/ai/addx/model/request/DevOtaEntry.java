package com.ai.addx.model.request;

/**
 * Request body for dev ota. It carries only the common BaseEntry fields.
 */
public class DevOtaEntry extends BaseEntry {
}
