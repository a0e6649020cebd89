/*
 * Runs the privacy settings screen against a local backend that is started before each test and
 * stopped after it. Signed out, the top block of switches stays hidden. Signed in, the test reads
 * the switches as loaded from the server and flips the fans switch. It waits for the screen's
 * success log line, then opens a fresh screen to check that the saved value comes back and that
 * loading it sends no second save.
 */
package com.valvavia.sly.android.activity

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.valvavia.sly.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The profile privacy switches show the account's settings and a change is kept by the server. */
@RunWith(RobolectricTestRunner::class)
class PrivacySwitchesTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = SettingsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun switchesFollowTheServer() {
        SettingsTestSupport.signOut()
        val guest = Robolectric.buildActivity(MinePrivacySettingActivity::class.java).setup().get()
        assertEquals(View.GONE, guest.findViewById<View>(R.id.ll_top).visibility)

        SettingsTestSupport.signIn()
        val screen = Robolectric.buildActivity(MinePrivacySettingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_top).visibility)
        val fans = screen.findViewById<SwitchCompat>(R.id.setting_fans)
        // settle lets the switch-loading request finish before isChecked is read, so the checks
        // see the server's values.
        SettingsTestSupport.settle()
        assertEquals(true, fans.isChecked)
        assertEquals(false, screen.findViewById<SwitchCompat>(R.id.setting_gift_list_switch).isChecked)

        // Saves are counted by the screen's success log line, so the count rises only when a set
        // request has succeeded.
        val saved = { ShadowLog.getLogs().count { it.msg.contains("requestSetPrivacySwitchData --> success") } }
        fans.performClick()
        SettingsTestSupport.waitUntil { saved() > 0 }
        SettingsTestSupport.settle()
        // The baseline is taken after settle, so a save still running from the click is already
        // included.
        val savedBefore = saved()

        val again = Robolectric.buildActivity(MinePrivacySettingActivity::class.java).setup().get()
        val fansAgain = again.findViewById<SwitchCompat>(R.id.setting_fans)
        // The layout starts fans checked, so an unchecked switch means the server's value has
        // arrived.
        SettingsTestSupport.waitUntil { !fansAgain.isChecked }
        assertEquals(false, fansAgain.isChecked)
        // showing the server's switches (fans off, unlike the layout) sends nothing back
        SettingsTestSupport.settle()
        assertEquals(savedBefore, saved())
        assertEquals(true, again.findViewById<SwitchCompat>(R.id.setting_follows).isChecked)
    }
}
