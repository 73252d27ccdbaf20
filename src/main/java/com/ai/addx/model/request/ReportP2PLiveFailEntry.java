package com.ai.addx.model.request;

/**
 * Request body for report p2 p live fail. It carries only the common BaseEntry fields.
 */
public class ReportP2PLiveFailEntry extends BaseEntry {
}
