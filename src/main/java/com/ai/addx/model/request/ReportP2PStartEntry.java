package com.ai.addx.model.request;

/**
 * Request body for report p2 p start. It carries only the common BaseEntry fields.
 */
public class ReportP2PStartEntry extends BaseEntry {
}
