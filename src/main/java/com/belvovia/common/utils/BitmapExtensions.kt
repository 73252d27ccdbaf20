/*
 * Extension that hands Base64 encoding of the bitmap to BitmapUtils.
 */
package com.belvovia.common.utils

import android.graphics.Bitmap

fun Bitmap.encodeImageToBase64(): String {
    return BitmapUtils.encodeImageToBase64(this)
}
