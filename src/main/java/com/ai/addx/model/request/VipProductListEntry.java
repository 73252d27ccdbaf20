package com.ai.addx.model.request;

/**
 * Request body for vip product list. It carries only the common BaseEntry fields.
 */
public class VipProductListEntry extends BaseEntry {
}
