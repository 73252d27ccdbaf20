package com.ai.addx.model.request;

/**
 * Request body for push switch. It carries only the common BaseEntry fields.
 */
public class PushSwitchEntry extends BaseEntry {
}
