package com.ai.addx.model.request;

/**
 * Request body for get operation id. It carries only the common BaseEntry fields.
 */
public class GetOperationIdEntry extends BaseEntry {
}
