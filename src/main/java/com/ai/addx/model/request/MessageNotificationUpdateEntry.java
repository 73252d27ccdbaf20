package com.ai.addx.model.request;

/**
 * Request body for message notification update. It carries only the common BaseEntry fields.
 */
public class MessageNotificationUpdateEntry extends BaseEntry {
}
