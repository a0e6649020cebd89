/*
 * Signs in against a BackendServer started through SettingsTestSupport, then logs out from
 * MineSettingListActivity and checks what stays on the device. With a game reported online through
 * GameFloatBallManager, Logout first shows a popup asking for confirmation. Its OK clears the
 * stored token and the current user and finishes the screen. A profile answer that arrives after
 * the logout must not bring the user back.
 */
package com.valvavia.sly.android.activity

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Logging out, with a game running, warns first and ends the session on the device. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    /**
     * Started again for every test in setUp and stopped in tearDown.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = SettingsTestSupport.startBackend()
        SettingsTestSupport.signIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun logoutWithARunningGameWarnsAndEndsTheSession() {
        // The float ball manager is given a loaded response whose online-game flag is set for game
        // 9, so the settings screen sees a running game.
        val running = GameFloatBean(onlineGame = GameFloatBean.OnlineGame(isHasGameOnline = true, gameId = 9))
        GameFloatBallManager.getInstance().onFloatBallLoaded(ResponseItem(running, 0, "", 0))
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()

        screen.findViewById<View>(R.id.setting_logout).performClick()
        val popup = screen.getCurrentPopup()!!
        // The popup's content is the warning that a game is running and a question whether to log
        // out.
        assertEquals("当前有游戏正在运行，确定要退出登录吗？", popup.findViewById<TextView>(R.id.popup_content).text.toString())
        popup.findViewById<View>(R.id.btn_ok).performClick()

        // The token is left as an empty string, not removed, and AppUtil.currentUser is cleared.
        assertEquals("", SharedPreferenceUtil.token)
        assertNull(AppUtil.currentUser)
        assertTrue(screen.isFinishing)
    }

    // The settings ask for the profile as they open; its answer after the logout is not kept.
    @Test
    fun aProfileAnsweredAfterTheLogoutIsNotKept() {
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).create().start().resume().get()
        screen.findViewById<View>(R.id.setting_logout).performClick()
        screen.getCurrentPopup()!!.findViewById<View>(R.id.btn_ok).performClick()
        // settle lets the profile request made on open be answered only after the logout has run.
        SettingsTestSupport.settle()

        assertNull(AppUtil.currentUser)
        // A new settings screen, with no current user, must hide the logout entry.
        val again = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.setting_logout).visibility)
    }
}
