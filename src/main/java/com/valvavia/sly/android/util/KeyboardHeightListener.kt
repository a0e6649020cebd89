/*
 * Receives the soft keyboard's new height in pixels, 0 once closed.
 */
package com.valvavia.sly.android.util

interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(height: Int)
}
