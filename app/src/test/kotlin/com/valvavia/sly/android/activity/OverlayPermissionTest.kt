/*
 * Checks that the settings screen's float-ball row follows the overlay permission. With the
 * permission denied, the subtext reads the "close" string, and a tap starts the system
 * overlay-permission page for this package for a result. Once the permission is granted, any
 * result coming back refreshes the subtext to the "open" string.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.provider.Settings
import android.widget.TextView
import com.valvavia.sly.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The float-ball row shows whether the overlay permission is granted and leads to its system page. */
@RunWith(RobolectricTestRunner::class)
class OverlayPermissionTest {

    @Test
    fun rowFollowsThePermission() {
        ShadowSettings.setCanDrawOverlays(false)
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        val state = screen.findViewById<TextView>(R.id.setting_sort_ball_subtext)
        assertEquals(screen.getString(R.string.mine_setting_sort_ball_close), state.text.toString())

        screen.findViewById<android.view.View>(R.id.setting_sort_ball).performClick()
        // The page is started for a result, so the intent has to be read from the
        // started-for-result queue, not the plain one.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals("package:${screen.packageName}", request.intent.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        // The result code is a cancel, so the refreshed label can only come from the row reading
        // the permission again.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(screen.getString(R.string.mine_setting_sort_ball_open), state.text.toString())
    }
}
