package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for pay result alipay. It carries only the common BaseEntry fields.
 */
public class PayResultAlipayEntry extends BaseEntry {
}
