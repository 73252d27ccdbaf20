package com.ai.addx.model.request;

/**
 * Request body for country. It carries only the common BaseEntry fields.
 */
public class CountryEntry extends BaseEntry {
}
