/*
 * Mutable holder of filter values: a date in milliseconds, object names and a bird name.
 */
package com.ai.addx.model

class LibraryFilterEvent {
    var dateMilli: Long = 0L
    val objectNames = mutableListOf<String>()
    var birdName = ""
}
