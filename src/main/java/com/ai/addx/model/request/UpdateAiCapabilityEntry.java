package com.ai.addx.model.request;

/**
 * Request body for update ai capability. It carries only the common BaseEntry fields.
 */
public class UpdateAiCapabilityEntry extends BaseEntry {
}
