/*
 * Copies field values from one object onto another by reflection and returns the target object.
 */
package com.belvovia.common.utils

object EntityUtil {
    @JvmStatic
    fun combineSydwCore(sourceBean: Any, targetBean: Any): Any {
        val claxx1: Class<*> = sourceBean.javaClass
        val fields1 = claxx1.declaredFields
        val fields2 = claxx1.declaredFields
        for (i in fields1.indices) {
            val f1 = fields1[i]
            val f2 = fields2[i]
            f1.isAccessible = true
            f2.isAccessible = true
            try {
                // Null source values are skipped, so the target keeps its own value there;
                // reflection errors are printed and the loop moves on to the next field.
                if (f1[sourceBean] != null) {
                    f2[targetBean] = f1[sourceBean]
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        return targetBean
    }

}
