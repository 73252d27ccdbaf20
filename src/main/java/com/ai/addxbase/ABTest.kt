/*
 * Wraps an optional ABTestInterface, set through initSDK, behind a process-wide singleton and
 * keeps each typed lookup by id in abTestResults. The map, number, string and boolean getters
 * return the stored value for an id if one exists. Otherwise they ask the interface and store its
 * answer. Before initSDK runs, they store and return fixed defaults, which stay stored until
 * clearABTestResults runs.
 */
package com.ai.addxbase

class ABTest {
    private var abtest: ABTestInterface? = null
    var abTestResults: MutableMap<String, Any> = LinkedHashMap()

    fun clearABTestResults() {
        abTestResults.clear()
    }

    fun getList(id: String): List<Any> {
        abtest?.getList(id)?.let { return it }
        val list = abtest?.getList(id) ?: listOf()
        abTestResults[id] = list
        showDebugToast(id, list)
        return list
    }

    fun getMap(id: String): Map<String, Any> {
        // If a value of another type is stored under the same id, such as a Boolean stored by
        // isOn, this returns an empty map instead of failing the cast.
        val cached = abTestResults[id]
        if (cached != null) {
            return cached as? Map<String, Any> ?: mapOf()
        }
        val map: Map<String, Any> = abtest?.getMap(id) ?: mapOf()
        abTestResults[id] = map
        showDebugToast(id, map)
        return map
    }

    fun getNumber(id: String): Number {
        val cached = abTestResults[id]
        if (cached != null) {
            return cached as? Number ?: Integer.valueOf(-1001)
        }
        val number = abtest?.getNumber(id) ?: Integer.valueOf(-1001)
        abTestResults[id] = number
        showDebugToast(id, number)
        return number
    }

    fun getString(id: String): String {
        val cached = abTestResults[id]
        if (cached != null) {
            return cached as? String ?: ""
        }
        val text = abtest?.getString(id) ?: ""
        abTestResults[id] = text
        showDebugToast(id, text)
        return text
    }

    fun initSDK(abtest: ABTestInterface) {
        this.abtest = abtest
    }

    fun isOn(id: String): Boolean {
        val cached = abTestResults[id]
        if (cached != null) {
            return cached as? Boolean ?: false
        }
        val z = abtest?.isOn(id) ?: false
        abTestResults[id] = z
        showDebugToast(id, z)
        return z
    }

    private fun showDebugToast(id: String, value: Any?) {
    }

    companion object {
        private val INSTANCE: ABTest by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ABTest() }
        @JvmStatic fun getInstance() = INSTANCE
    }
}
