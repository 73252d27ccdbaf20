package com.ai.addx.model.request;

/**
 * Request body for rocker position. It carries only the common BaseEntry fields.
 */
public class RockerPositionEntry extends BaseEntry {
}
