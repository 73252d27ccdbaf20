/*
 * Maps integer mode codes to WorkMode: 1 is the cloud mode and 0 the local-network mode.
 */
package com.ai.addxbase.matter

/**
 * 是否处于局域网模式
 */
enum class WorkMode private constructor(var modeValue: Int) {
    /** 公网工作模式  */
    IOT_CLOUD(1),

    /** 局域网模式  */
    IOT_LOCAL(0);

    companion object {
        /**
         * Returns null both for a null input and for any other code, e.g. 2.
         */
        fun parseValue(integer: Int?): WorkMode? {
            if (null == integer) {
                return null
            }
            val models = values()
            for (model in models) {
                if (model.modeValue == integer) {
                    return model
                }
            }
            return null
        }
    }
}
