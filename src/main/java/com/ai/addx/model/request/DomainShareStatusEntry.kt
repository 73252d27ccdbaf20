/*
 * Request body carrying only a required, non-null hbSerialNumber.
 */
package com.ai.addx.model.request

class DomainShareStatusEntry(val hbSerialNumber: String) : BaseEntry() {
}
