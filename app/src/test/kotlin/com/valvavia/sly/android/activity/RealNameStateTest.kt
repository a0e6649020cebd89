package com.valvavia.sly.android.activity

import android.view.View
import android.widget.TextView
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.Task
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * S3.8: after the real-name task's push the real-name row shows the task's reward, and a verified
 * user is shown the record.
 */
@RunWith(RobolectricTestRunner::class)
class RealNameStateTest {

    private val main = MainJobsSupport()

    @After
    fun tearDown() {
        main.close()
    }

    @Test
    fun rewardHintThenVerifiedRecord() {
        val token = main.signIn()
        main.open()
        main.waitUntil { AppUtil.currentUser != null }
        val task = Task.TaskAwardNotification.newBuilder().setTips("完成实名认证").build()
        main.activity.onWebSocketMessage(MessageOuterClass.Message.newBuilder()
            .setType(MessageOuterClass.Message.Type.TASK_AWARD_NOTIFICATION).setContent(task.toByteString()).build())
        main.waitUntil { SharedPreferenceUtil.realNameTaskDetail.isNotEmpty() }
        val screen = main.openSettings()
        assertEquals("免费领30分钟游戏时长", screen.findViewById<TextView>(R.id.real_name_auth_status).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_new_realname).visibility)

        main.backend.verifyRealName(token, "张小明", "110101199001011234")
        screen.findViewById<View>(R.id.setting_real_name_auth).performClick()
        var opened: android.content.Intent? = null
        main.waitUntil(10_000) {
            opened = shadowOf(screen).nextStartedActivity
            opened?.component?.className == RealNameAuthSuccessActivity::class.java.name
        }
        assertEquals("已认证", screen.findViewById<TextView>(R.id.real_name_auth_status).text.toString())

        val record = Robolectric.buildActivity(RealNameAuthSuccessActivity::class.java, opened).setup().get()
        assertEquals("**明", record.findViewById<TextView>(R.id.real_name_value).text.toString())
        assertEquals("1****************4", record.findViewById<TextView>(R.id.real_name_id_value).text.toString())
    }
}
