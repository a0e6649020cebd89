package com.valvavia.sly.android.activity

import android.view.View
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf

/** S3.8: the real-name row shows the reward for verifying, and a verified user is shown the record. */
@RunWith(RobolectricTestRunner::class)
class RealNameStateTest {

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
    fun rewardHintThenVerifiedRecord() {
        SharedPreferenceUtil.realNameTaskDetail = """{"status":0,"rewards":[{"faceValue":30}]}"""
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals("免费领30分钟游戏时长", screen.findViewById<TextView>(R.id.real_name_auth_status).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_new_realname).visibility)

        backend.verifyRealName(SettingsTestSupport.token, "张小明", "110101199001011234")
        screen.findViewById<View>(R.id.setting_real_name_auth).performClick()
        var opened: android.content.Intent? = null
        SettingsTestSupport.waitUntil {
            opened = shadowOf(screen).nextStartedActivity
            opened?.component?.className == RealNameAuthSuccessActivity::class.java.name
        }
        assertEquals("已认证", screen.findViewById<TextView>(R.id.real_name_auth_status).text.toString())

        val record = Robolectric.buildActivity(RealNameAuthSuccessActivity::class.java, opened).setup().get()
        assertEquals("**明", record.findViewById<TextView>(R.id.real_name_value).text.toString())
        assertEquals("1****************4", record.findViewById<TextView>(R.id.real_name_id_value).text.toString())
    }
}
