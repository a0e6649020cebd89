/*
 * Refuses a picked JPEG, PNG, BMP or WebP picture over the size limit with a message to the user;
 * the picker applies the filter only to those types.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * Refuses pictures over 10 MB for a web page's file input; other types pass.
 */
class PickerImageFilter : Filter() {

    override fun constraintTypes(): Set<MimeType> {
        return linkedSetOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)
    }

    override fun filter(context: Context?, item: Item?): IncapableCause? {
        // Size is in bytes and the test is strict, so a picture of exactly 10,485,760 bytes is
        // accepted; a null item passes.
        return if (item != null && item.size > MAX_SIZE) {
            IncapableCause("图片最大支持10M！")
        } else {
            null
        }
    }

    companion object {
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes.
         */
        private const val MAX_SIZE = 10 * 1024 * 1024
    }
}
