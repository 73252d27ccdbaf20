package app.bridge

import com.ai.addxbind.devicebind.model.BindDeviceModel

/**
 * Reads properties from BindDeviceModel using the Java getter pattern.
 *
 * Reflection is used to call the getter methods directly.
 */
object DeviceModelReader {
    /** userSn → 发现的设备缓存 */
    val discoveredDevices = LinkedHashMap<String, BindDeviceModel>()

    /**
     * Reads a property from BindDeviceModel via reflection.
     *
     * Maps property name to Java getter convention:
     *   "userSn"          → "getUserSn()"
     *   "serialNumber"    → "getSerialNumber()"
     *   "modelNo"         → "getModelNo()"
     *   etc.
     *
     * @param model The BindDeviceModel instance.
     * @param propertyName The property name (camelCase).
     * @return The property value, or null if not accessible.
     */
    fun readProperty(model: BindDeviceModel, propertyName: String): Any? {
        // For example, "supportGhz2_4" becomes "getSupportGhz2_4". Only "get" names are tried, so
        // an "is" getter reads as null.
        val capitalizedName = propertyName.replaceFirstChar { it.uppercaseChar() }
        val methodName = "get$capitalizedName"
        return try {
            // Only public methods, including inherited ones, are searched, and the getter must
            // take no arguments.
            val method = model.javaClass.methods.find {
                it.name == methodName && it.parameterTypes.isEmpty()
            }
            method?.invoke(model)
        } catch (e: Exception) {
            // A getter that throws and a getter that returns null both give the caller null.
            null
        }
    }
}
