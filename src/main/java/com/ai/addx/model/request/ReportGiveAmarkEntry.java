package com.ai.addx.model.request;

/**
 * Request body for report give amark. It carries only the common BaseEntry fields.
 */
public class ReportGiveAmarkEntry extends BaseEntry {
}
