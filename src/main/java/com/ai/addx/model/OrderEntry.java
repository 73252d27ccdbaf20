package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for order. It carries only the common BaseEntry fields.
 */
public class OrderEntry extends BaseEntry {
}
