/*
 * Request body with an emailType code that defaults to 0 when omitted.
 */
package com.ai.addx.model.request

class EmailEntry(var emailType: Int = 0) : BaseEntry()
