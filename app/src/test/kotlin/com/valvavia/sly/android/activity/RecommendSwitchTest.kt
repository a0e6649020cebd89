/*
 * Checks the recommendation switch on the sub privacy screen against a local backend that each
 * test starts and stops. Signed out, the switch reads and writes the SharedPreferenceUtil flag
 * directly. Signed in, the test waits for the screen's load request to end, flips the switch and
 * waits for the success log. It then checks that the local flag follows and that a fresh screen
 * loads the off value.
 */
package com.valvavia.sly.android.activity

import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Personalised recommendation is kept on the device while logged out and by the server once logged in. */
@RunWith(RobolectricTestRunner::class)
class RecommendSwitchTest {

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
    fun switchIsLocalLoggedOutAndTheServersLoggedIn() {
        SettingsTestSupport.signOut()
        // The flag is set first, so a checked guest switch shows the value comes from the device.
        SharedPreferenceUtil.isRecommendSwitchVivo = true
        val guest = Robolectric.buildActivity(MinePrivacySettingSubActivity::class.java).setup().get()
        val guestSwitch = guest.findViewById<SwitchCompat>(R.id.setting_privacy_switch)
        assertEquals(true, guestSwitch.isChecked)
        guestSwitch.performClick()
        // No wait is needed: signed out, the click writes the flag at once.
        assertEquals(false, SharedPreferenceUtil.isRecommendSwitchVivo)

        SettingsTestSupport.signIn()
        val screen = Robolectric.buildActivity(MinePrivacySettingSubActivity::class.java).setup().get()
        val recommend = screen.findViewById<SwitchCompat>(R.id.setting_privacy_switch)
        // the server's switch is in once the screen ends its request (the layout starts it checked)
        SettingsTestSupport.waitUntil { ShadowLog.getLogs().any { it.msg.contains("-->end(") && it.msg.endsWith(screen.toString()) } }
        assertEquals(true, recommend.isChecked)
        val saved = { ShadowLog.getLogs().count { it.msg.contains("requestSetPrivacySwitchData --> success") } }
        // The baseline makes the next wait need a new success, not one logged before the click.
        val savedBefore = saved()
        recommend.performClick()
        // the server has taken the change once the screen logs the set's success
        SettingsTestSupport.waitUntil { saved() > savedBefore }
        assertEquals(false, SharedPreferenceUtil.isRecommendSwitchVivo)

        val again = Robolectric.buildActivity(MinePrivacySettingSubActivity::class.java).setup().get()
        val againSwitch = again.findViewById<SwitchCompat>(R.id.setting_privacy_switch)
        // The layout starts the switch checked, so reading it after settle shows whether the
        // server's off value arrived.
        SettingsTestSupport.settle()
        assertEquals(false, againSwitch.isChecked)
    }
}
