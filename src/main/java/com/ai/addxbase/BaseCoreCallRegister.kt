/*
 * Holds one process-wide IBaseCoreCall. get() returns a lazily created, synchronized singleton,
 * and each registration replaces the previous one.
 */
package com.ai.addxbase

import kotlin.LazyThreadSafetyMode

class BaseCoreCallRegister {

  var baseCoreCall: IBaseCoreCall? = null

  fun registerBaseCoreCall(core: IBaseCoreCall) {
    this.baseCoreCall = core
  }

  companion object {
    private val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BaseCoreCallRegister() }

    @JvmStatic
    fun get(): BaseCoreCallRegister = INSTANCE
  }
}
