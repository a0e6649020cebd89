/*
 * Compares WindowInsetsUtil's navigation bar reads with one another and with what its listeners
 * report, both on an attached window and before the window is ready. The combined state pair must
 * match the separate height and visibility getters. An observer gets one call at once with the
 * current pair. Before setup finishes, every read reports hidden with height 0, and the observer
 * is never called.
 */
package com.valvavia.sly.android.util

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WindowInsetsUtilTest {
    @Test
    fun navigationBarStateAgreesAcrossReadsAndObservers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Idling lets the window attach and dispatch insets before the first read.
        shadowOf(Looper.getMainLooper()).idle()

        val (visible, height) = WindowInsetsUtil.getNavigationBarState(activity)
        assertEquals(height, WindowInsetsUtil.getNavigationBarHeight(activity))
        assertEquals(visible, WindowInsetsUtil.isNavigationBarVisible(activity))

        val observed = mutableListOf<Pair<Int, Boolean>>()
        val listener = object : WindowInsetsUtil.InsetsListener {
            override fun onInsetsChanged(navigationBarHeight: Int, isVisible: Boolean) {
                observed.add(navigationBarHeight to isVisible)
            }
        }
        WindowInsetsUtil.observeNavigationBarInsets(activity, listener)
        // Registering reports the current state at once, exactly one time.
        assertEquals(listOf(height to visible), observed)

        WindowInsetsUtil.setApplyInsetsListener(activity, listener)
        // Forces a new insets pass; the applied listener must report the same pair as before.
        activity.window.decorView.requestApplyInsets()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(height to visible, observed.last())
    }

    @Test
    fun nothingIsVisibleBeforeTheWindowIsAttached() {
        // Only create runs here, so the window has not yet received insets.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()

        assertEquals(false to 0, WindowInsetsUtil.getNavigationBarState(activity))
        assertFalse(WindowInsetsUtil.isNavigationBarVisible(activity))

        val observed = mutableListOf<Int>()
        WindowInsetsUtil.observeNavigationBarInsets(activity, object : WindowInsetsUtil.InsetsListener {
            override fun onInsetsChanged(navigationBarHeight: Int, isVisible: Boolean) {
                observed.add(navigationBarHeight)
            }
        })
        assertEquals(emptyList<Int>(), observed)
        // Hiding before attach must not throw, which is all this call checks.
        WindowInsetsUtil.hideNavigationBar(activity)
    }
}
