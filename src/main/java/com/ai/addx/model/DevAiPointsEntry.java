package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for dev ai points. It carries only the common BaseEntry fields.
 */
public class DevAiPointsEntry extends BaseEntry {
}
