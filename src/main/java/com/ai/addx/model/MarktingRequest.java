package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for MarktingRequest; it carries only the common BaseEntry fields.
 */
public class MarktingRequest extends BaseEntry {
}
