/*
 * Callbacks for a floating view; only onVisibilityChanged and onEvent must be implemented.
 */
package com.valvavia.sly.android.view

interface FloatViewCallback {
    fun onDismiss() {

    }
    fun onVisibilityChanged(isVisible: Boolean)
    fun isEnabled(): Boolean = false
    fun isActive(): Boolean = false

    fun onEvent(event: String, data: String)
}
