/*
 * Gson adapter for nullable String that writes null or empty text as JSON null and any other text
 * as a string, and reads a string token back.
 */
package com.a4x.ble.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class EmptyStringSkipAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null || value.isEmpty()) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): String? {
        return reader.nextString()
    }
}
