package com.ai.addx.model.request;

/**
 * Request body for give a mark info. It carries only the common BaseEntry fields.
 */
public class GiveAMarkInfoEntry extends BaseEntry {
}
