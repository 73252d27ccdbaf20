package com.ai.addx.model.request;

/**
 * Request body for bird activity summary. It carries only the common BaseEntry fields.
 */
public class BirdActivitySummaryEntry extends BaseEntry {
}
