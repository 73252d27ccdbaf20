/*
 * Finds, through reflection, the reply class that a callback expects, so its replies can be parsed
 * into that class.
 */
package com.ai.addxbase.bluetooth

import com.ai.addxbase.bluetooth.response.BaseResponseData
import java.lang.reflect.ParameterizedType

object APUtils {
    /**
     * The class a callback was declared for: the type argument of its generic superclass, for
     * example APLoginMessage for an `object : Callback<APLoginMessage>()`. A callback declared
     * without one reads replies as BaseResponseData.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getTypeClassFromParadigm(callback: Any): Class<T> {
        var cls: Class<*>? = callback.javaClass
        while (cls != null) {
            val superType = cls.genericSuperclass
            if (superType is ParameterizedType) {
                val arg = superType.actualTypeArguments[0]
                // A generic argument such as List<X> gives its raw class, List. A type variable is
                // not a Class, so the walk moves on to the next superclass and may end at
                // BaseResponseData.
                val raw = if (arg is ParameterizedType) arg.rawType else arg
                if (raw is Class<*>) return raw as Class<T>
            }
            cls = cls.superclass
        }
        return BaseResponseData::class.java as Class<T>
    }
}
