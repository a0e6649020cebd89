package com.valvavia.sly.android.sdk.bean

/**
 * Settings every cloud game starts with. decodeType picks the video decoder: 1 adaptive (the
 * device decides), 2 hardware, 3 software.
 */
data class GlobalGameConfig(
    var decodeType: Int = DECODE_ADAPTIVE
) {
    companion object {
        const val DECODE_ADAPTIVE = 1
        const val DECODE_HARDWARE = 2
        const val DECODE_SOFTWARE = 3
    }
}
