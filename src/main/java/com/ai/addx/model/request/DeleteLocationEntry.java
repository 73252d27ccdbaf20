package com.ai.addx.model.request;

/**
 * Request body for delete location. It carries only the common BaseEntry fields.
 */
public class DeleteLocationEntry extends BaseEntry {
}
