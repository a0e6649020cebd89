/*
 * Sets the stored user and reloads it with AppUtil.refreshUser so that per-user keys pick up its
 * uid. It then reads the raw preference file to check the key each setting was written under. The
 * game sound setting carries no uid. Per-user keys end in uid 42: two increments for s1 give
 * msg_send_count_42_s1 = 2, and the arguments 7 and 1 give game_popup_show_time_42_7_1.
 */
package com.valvavia.sly.android.util

import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings and per-user state are kept in the SharedPreferences file "valvavia-sly". */
@RunWith(RobolectricTestRunner::class)
class SharedPreferenceUtilTest {

    @Test
    fun persistsSettingsPerUser() {
        SharedPreferenceUtil.user = """{"uid":42}"""
        AppUtil.refreshUser()
        SharedPreferenceUtil.isGameSoundOpen = false
        SharedPreferenceUtil.incrementMsgSendCount("s1")
        SharedPreferenceUtil.incrementMsgSendCount("s1")
        SharedPreferenceUtil.setGamePopupShowTime(7, 1, 1700L)

        val file = SPUtils.getInstance("valvavia-sly")
        assertEquals(false, file.getBoolean("game_sound_is_open", true))
        assertEquals(2, file.getInt("msg_send_count_42_s1", 0))
        assertEquals(1700L, file.getLong("game_popup_show_time_42_7_1", 0L))
        assertEquals(2, SharedPreferenceUtil.getMsgSendCount("s1"))
    }
}
