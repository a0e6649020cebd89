package com.valvavia.sly.android.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's window from construction on and tells the listener the height of the soft
 * keyboard (0 when it closes) each time it changes. Observing ends when the window goes.
 */
class KeyboardHeightProvider(activity: Activity, private val listener: KeyboardHeightListener) :
    ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

    private val rootView: View = activity.window.decorView
    private var lastHeight = -1

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        rootView.addOnAttachStateChangeListener(this)
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = rootView.rootView.height
        // A covered part smaller than a quarter of the screen is the navigation bar, not a
        // keyboard.
        val covered = screenHeight - visible.bottom
        val height = if (covered > screenHeight / 4) covered else 0
        if (height != lastHeight) {
            lastHeight = height
            listener.onKeyboardHeightChanged(height)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        rootView.removeOnAttachStateChangeListener(this)
    }
}
