package com.valvavia.sly.android.view.webp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.blankj.utilcode.util.Utils

/**
 * A still image read from a file by the platform's bitmap decoder, which reads WebP as well as the
 * other common formats.
 */
class WebPDrawable private constructor(bitmap: Bitmap) : BitmapDrawable(Utils.getApp().resources, bitmap) {

    companion object {
        /**
         * The drawable of the image at path, or null when the file is missing or no image.
         */
        @JvmStatic
        fun fromFile(path: String): WebPDrawable? {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            return WebPDrawable(bitmap)
        }
    }
}
