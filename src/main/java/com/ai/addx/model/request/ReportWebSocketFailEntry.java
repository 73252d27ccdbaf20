package com.ai.addx.model.request;

/**
 * Request body for report web socket fail. It carries only the common BaseEntry fields.
 */
public class ReportWebSocketFailEntry extends BaseEntry {
}
