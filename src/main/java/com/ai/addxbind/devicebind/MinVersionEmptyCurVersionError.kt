/*
 * Reports error -400 to the callback when the current version string is empty.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbase.CallBack

internal class MinVersionEmptyCurVersionError(
    private val callback: CallBack<String>
) {

    operator fun invoke() {
        callback.onError(-400, "curVersion is empty")
    }
}
