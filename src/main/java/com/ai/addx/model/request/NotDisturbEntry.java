package com.ai.addx.model.request;

/**
 * Request body for not disturb. It carries only the common BaseEntry fields.
 */
public class NotDisturbEntry extends BaseEntry {
}
