package com.ai.addx.model.request

/**
 * The body of the message notification change: only the common fields.
 */
class MessageNotificationUpdateEntry : BaseEntry()
