/*
 * Carries a result code, a message and optional data, where code 0 means success. success() checks
 * only the code, while successAndHaveData() also needs non-null data, so error(0, ...) still
 * counts as a success.
 */
package com.ai.addxbase

open class GlobalResult<T> {
    var code: Int = 0
    var data: T? = null
    var message: String = ""

    companion object {
        fun <T> success(data: T?): GlobalResult<T> {
            return GlobalResult<T>().apply {
                code = 0
                message = "success"
                this.data = data
            }
        }

        fun <T> error(code: Int, message: String, data: T? = null): GlobalResult<T> {
            return GlobalResult<T>().apply {
                this.code = code
                this.message = message
                this.data = data
            }
        }
    }

    fun success(): Boolean {
        return code == 0
    }

    fun successAndHaveData():Boolean{
        return code == 0 && data != null
    }
}
