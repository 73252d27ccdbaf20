package com.ai.addx.model.request;

/**
 * Request body for package push switch. It carries only the common BaseEntry fields.
 */
public class PackagePushSwitchEntry extends BaseEntry {
}
