package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for VipPositionManagerData; it carries only the common BaseEntry fields.
 */
public class VipPositionManagerData extends BaseEntry {
}
