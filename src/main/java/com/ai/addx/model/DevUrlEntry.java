package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for dev url. It carries only the common BaseEntry fields.
 */
public class DevUrlEntry extends BaseEntry {
}
