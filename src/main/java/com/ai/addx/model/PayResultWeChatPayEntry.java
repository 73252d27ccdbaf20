package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for pay result we chat pay. It carries only the common BaseEntry fields.
 */
public class PayResultWeChatPayEntry extends BaseEntry {
}
