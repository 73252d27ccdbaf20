/*
 * Renders one byte as two lowercase hex digits; for example, byte -1 becomes "ff".
 */
package com.ai.addxbind.devicebind

internal object HexByteFormatter : (Byte) -> CharSequence {

    override fun invoke(b: Byte): CharSequence =
        "%02x".format(b)
}
