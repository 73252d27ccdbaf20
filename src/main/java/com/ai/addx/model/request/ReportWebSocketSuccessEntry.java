package com.ai.addx.model.request;

/**
 * Request body for report web socket success. It carries only the common BaseEntry fields.
 */
public class ReportWebSocketSuccessEntry extends BaseEntry {
}
