package com.valvavia.sly.android.view.webp

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import java.io.File

/**
 * Decodes a WebP file, still or animated, into a drawable. An animated one plays in a loop from
 * the moment it is made; below Android 9, which has no animated decoder, the first frame is shown.
 */
object WebPDrawableV2 {

    @JvmStatic
    fun fromFile(path: String): Drawable? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return WebPDrawable.fromFile(path)
        }
        return try {
            val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(File(path)))
            if (drawable is AnimatedImageDrawable) {
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                drawable.start()
            }
            drawable
        } catch (e: Exception) {
            WebPDrawable.fromFile(path)
        }
    }
}
