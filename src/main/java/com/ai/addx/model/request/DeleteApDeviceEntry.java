package com.ai.addx.model.request;

/**
 * Request body for delete ap device. It carries only the common BaseEntry fields.
 */
public class DeleteApDeviceEntry extends BaseEntry {
}
