package com.ai.addx.model.request;

/**
 * Request body for query id. It carries only the common BaseEntry fields.
 */
public class QueryIdEntry extends BaseEntry {
}
