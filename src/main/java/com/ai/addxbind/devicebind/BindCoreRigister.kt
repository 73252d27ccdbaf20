/*
 * Lazily created, synchronized singleton that keeps the last IBindCoreProtocol passed to register;
 * it stays null until register is called.
 */
package com.ai.addxbind.devicebind

class BindCoreRigister {

    var bindCoreProtocol: IBindCoreProtocol? = null
    fun register(core: IBindCoreProtocol) {
        bindCoreProtocol = core
    }

    companion object {

        private val INSTANCE: BindCoreRigister by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BindCoreRigister()
        }

        @JvmStatic
        fun get(): BindCoreRigister {
            return INSTANCE
        }
    }
}
