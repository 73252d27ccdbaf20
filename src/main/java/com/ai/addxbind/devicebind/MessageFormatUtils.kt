/*
 * Stateless helper with no separator between parts: concat("id=", 5, null) returns "id=5null".
 */
package com.ai.addxbind.devicebind

object MessageFormatUtils {
    /** Joins the parts' text, "null" for a null part. */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
