package com.ai.addx.model.request;

/**
 * Request body for report p2 p info. It carries only the common BaseEntry fields.
 */
public class ReportP2PInfoEntry extends BaseEntry {
}
