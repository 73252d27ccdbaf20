package com.ai.addx.model.request;

/**
 * Request body for update voice reicever. It carries only the common BaseEntry fields.
 */
public class UpdateVoiceReiceverEntry extends BaseEntry {
}
