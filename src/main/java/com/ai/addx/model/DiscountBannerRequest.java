package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for DiscountBannerRequest; it carries only the common BaseEntry fields.
 */
public class DiscountBannerRequest extends BaseEntry {
}
