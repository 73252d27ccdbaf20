package com.ai.addx.model.request;

/**
 * Request body for report p2 p live success. It carries only the common BaseEntry fields.
 */
public class ReportP2PLiveSuccessEntry extends BaseEntry {
}
