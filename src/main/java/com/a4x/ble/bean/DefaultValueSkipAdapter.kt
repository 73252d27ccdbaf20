/*
 * Gson adapter for nullable Int that writes null, 0 and -1 as JSON null and any other value as a
 * number, and reads a plain integer back.
 */
package com.a4x.ble.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class DefaultValueSkipAdapter : TypeAdapter<Int?>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null || value == 0 || value == -1) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Int? {
        return reader.nextInt()
    }
}
