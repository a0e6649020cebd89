package com.valvavia.sly.android.util

object TimeFormatUtils {

    /**
     * Whole seconds in a span of milliseconds.
     */
    fun toSeconds(millis: Long): Long {
        return millis / 1000
    }
}
