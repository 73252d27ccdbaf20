package com.ai.addx.model.request;

/**
 * Request body for zendesk token. It carries only the common BaseEntry fields.
 */
public class ZendeskTokenEntry extends BaseEntry {
}
