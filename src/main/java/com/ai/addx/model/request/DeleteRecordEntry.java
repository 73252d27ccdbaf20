package com.ai.addx.model.request;

/**
 * Request body for delete record. It carries only the common BaseEntry fields.
 */
public class DeleteRecordEntry extends BaseEntry {
}
