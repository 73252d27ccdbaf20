package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for DiscountAlertRequest; it carries only the common BaseEntry fields.
 */
public class DiscountAlertRequest extends BaseEntry {
}
