/*
 * A callback that receives a result code with optional message and data, or an error.
 */
package com.ai.addxbase

interface CallBack<T> {
  fun onSuccess(code: Int, msg: String = "", data: T? = null)
  fun onError(code: Int, msg: String? = null)
}
