/*
 * Request body that names a ticket by its id and lists custom fields, each one a key with a list
 * of string values.
 */
package com.ai.addx.model.request

import com.ai.addx.model.JsonBean

class ZendeskTicketUpdateEntry : BaseEntry() {
    var ticketId:String =""

    var customFields:List<CustomFieldItem> = emptyList()

    class CustomFieldItem(
        var key:String ="",

        var value:List<String> =  emptyList()
    ): JsonBean
}
