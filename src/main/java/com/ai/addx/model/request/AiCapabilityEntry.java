package com.ai.addx.model.request;

/**
 * Request body for ai capability. It carries only the common BaseEntry fields.
 */
public class AiCapabilityEntry extends BaseEntry {
}
