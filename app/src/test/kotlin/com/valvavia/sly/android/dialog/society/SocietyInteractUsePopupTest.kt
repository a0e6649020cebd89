/*
 * Checks that confirming the society medal popup ends with a PostInfoEvent on the default
 * EventBus. The backend from CommunityTestSupport is started before each test and stopped after
 * it. A Listener is registered on the shared bus around each test and records whether the event
 * came. The test polls that flag instead of asserting right after the click, because the event
 * only arrives once the request has answered.
 */
package com.valvavia.sly.android.dialog.society

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.society.Medal
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.event.PostInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Wearing an obtained society medal sends it and tells the screens the decoration changed. */
@RunWith(RobolectricTestRunner::class)
class SocietyInteractUsePopupTest {

    /**
     * Subscriber whose only job is to set heard on the first PostInfoEvent; the test's wait loop
     * reads that field.
     */
    class Listener {
        var heard = false

        @Subscribe
        fun onPostInfo(event: PostInfoEvent) {
            heard = true
        }
    }

    private lateinit var backend: BackendServer
    private val listener = Listener()

    @Before
    fun startBackend() {
        backend = CommunityTestSupport.startBackend()
        // Registering before the test starts means an event posted during the click is already
        // delivered to this instance.
        EventBus.getDefault().register(listener)
    }

    @After
    fun stopBackend() {
        // Unregisters before the backend stops, so the shared default bus does not keep this
        // instance into later tests.
        EventBus.getDefault().unregister(listener)
        backend.stop()
    }

    @Test
    fun wearsTheMedal() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val medal = Medal(id = 9, name = "元老", createTime = "2024-01-01", status = 0)
        val popup = SocietyInteractUsePopup(host, "星火社", medal)
        popup.showPopup()
        shadowOf(Looper.getMainLooper()).idle()

        val ok = popup.findViewById<TextView>(R.id.ok_tv)
        // For this medal the confirm button reads 去装扮 and a cancel button is visible, so the popup
        // is showing its wear prompt.
        assertEquals("去装扮", ok.text.toString())
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.cancel).visibility)

        ok.performClick()
        // Polls until the listener has heard the event. The assertion after it fails the test if
        // the wait ended without the event.
        CommunityTestSupport.waitUntil { listener.heard }
        assertTrue(listener.heard)
    }
}
