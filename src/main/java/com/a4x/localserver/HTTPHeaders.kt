/*
 * Stores HTTP headers as an ordered list of name-value pairs that may repeat names. Lookup and
 * removal ignore name case, while equality compares the stored pairs exactly, including case and
 * order.
 */
package com.a4x.localserver

class HTTPHeaders(
    headers: List<Pair<String, String>> = emptyList()
) {

    private val storage: MutableList<Pair<String, String>> = headers.toMutableList()

    fun value(name: String): String? = get(name)

    /**
     * When a name repeats, only the first value is returned.
     */
    fun get(name: String): String? =
        storage.firstOrNull { it.first.equals(name, ignoreCase = true) }?.second

    fun add(name: String, value: String) {
        storage.add(Pair(name, value))
    }

    fun remove(name: String) {
        storage.removeAll { it.first.equals(name, ignoreCase = true) }
    }

    /**
     * Removes every entry with that name in any case and appends one at the end, so the header's
     * position can change.
     */
    fun replaceOrAdd(name: String, value: String) {
        remove(name)
        add(name, value)
    }

    /**
     * Returns a copy, so callers cannot change the stored headers through it.
     */
    fun getAll(): List<Pair<String, String>> = storage.toList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HTTPHeaders) return false
        return storage == other.storage
    }

    override fun hashCode(): Int = storage.hashCode()
}
