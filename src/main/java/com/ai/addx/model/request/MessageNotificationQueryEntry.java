package com.ai.addx.model.request;

/**
 * Request body for message notification query. It carries only the common BaseEntry fields.
 */
public class MessageNotificationQueryEntry extends BaseEntry {
}
