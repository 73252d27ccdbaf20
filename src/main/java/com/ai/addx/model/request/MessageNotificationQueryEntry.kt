package com.ai.addx.model.request

/**
 * The body of the message notification query: only the common fields.
 */
class MessageNotificationQueryEntry : BaseEntry()
