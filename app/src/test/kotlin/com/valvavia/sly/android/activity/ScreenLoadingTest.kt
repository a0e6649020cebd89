/*
 * Checks how BaseActivity handles loading and errors. A subclass turns on the loading dialog for
 * request code 1 only. The test then drives start/end, a direct showLoading/hideLoading and
 * error() with two ApiException codes. Every check runs after the paused main looper has run its
 * queued tasks, and after each start the clock is also moved 750 ms first.
 */
package com.valvavia.sly.android.activity

import android.os.Looper
import com.valvavia.sly.android.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A screen shows a loading indicator while a request runs, hides it when done, toasts API error 130503. */
@RunWith(RobolectricTestRunner::class)
class ScreenLoadingTest {

    /**
     * isLoadingEnable is true only for code 1, so start(1) is the positive case and start(2) is
     * the negative one.
     */
    class RequestScreen : BaseActivity() {
        override fun isLoadingEnable(requestCode: Int): Boolean = requestCode == 1
    }

    @Test
    fun loadingFollowsTheRequestAndApiError130503IsToasted() {
        val screen = Robolectric.buildActivity(RequestScreen::class.java).setup().get()
        val mainLooper = shadowOf(Looper.getMainLooper())

        screen.start(1)
        // Under Robolectric's paused looper, posted tasks run only when idled; idleFor also moves
        // the clock, so anything scheduled within 750 ms has run.
        mainLooper.idleFor(Duration.ofMillis(750))
        assertTrue(screen.loadingDialog!!.isShowing)
        screen.end(1)
        // No idling before this check, so end(1) hides the dialog within the call.
        assertFalse(screen.loadingDialog!!.isShowing)

        // a request the screen does not show loading for
        screen.start(2)
        mainLooper.idleFor(Duration.ofMillis(750))
        // The !! depends on order: loadingDialog was created by the start(1) above.
        assertFalse(screen.loadingDialog!!.isShowing)

        screen.showLoading()
        mainLooper.idleFor(Duration.ofMillis(750))
        // showLoading attaches mLoading into the binding's loadingContainer, apart from the
        // dialog; hideLoading detaches it, so its parent becomes null.
        assertSame(screen.activityBaseBinding.loadingContainer, screen.mLoading.parent)
        screen.hideLoading()
        mainLooper.idle()
        assertNull(screen.mLoading.parent)

        screen.error(ApiException(20001, "other", null), 1)
        mainLooper.idle()
        // This holds only because nothing earlier in this test made a toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        screen.error(ApiException(130503, "服务繁忙", null), 1)
        mainLooper.idle()
        // Code 130503 toasts the exception's message text unchanged.
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast())
    }
}
