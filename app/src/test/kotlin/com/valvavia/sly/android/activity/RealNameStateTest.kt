package com.valvavia.sly.android.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.Task
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.JsBridge
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After the real-name task's push the real-name row shows the task's reward; 去认证 opens the
 * server's real-name page, whose form (name and ID number encrypted by the app) verifies the
 * account and refuses a wrong ID number; then the row reads 已认证 and shows the record.
 */
@RunWith(RobolectricTestRunner::class)
class RealNameStateTest {

    private val main = MainJobsSupport()

    @After
    fun tearDown() {
        main.close()
    }

    /** The server's push of the real-name task (a task award), as the home screen hears it. */
    private fun pushTask() {
        val task = Task.TaskAwardNotification.newBuilder().setTips("完成实名认证").build()
        main.activity.onWebSocketMessage(MessageOuterClass.Message.newBuilder()
            .setType(MessageOuterClass.Message.Type.TASK_AWARD_NOTIFICATION).setContent(task.toByteString()).build())
    }

    /** The page's submit: its fields encrypted and the request signed through the bridge, posted as its script posts them; "" or the refusal. */
    private fun submit(android: JsBridge, name: String, idNo: String): String? {
        val fields = JsonParser.parseString(android.encryptSensitiveField(JsonObject().apply {
            addProperty("name", name)
            addProperty("id_no", idNo)
        }.toString())).asJsonObject.apply { addProperty("isToken", "true") }
        @Suppress("UNCHECKED_CAST")
        val signed = GsonUtils.fromJson(android.getSignParams(fields.toString()), Map::class.java) as Map<String, String>
        var answer: String? = null
        val page = object : BaseView {
            override fun error(e: Throwable?, requestCode: Int) {
                answer = e?.message
            }
        }
        HttpClient.post(HttpUtil.buildUrl("/api/user/v1/info/idauth/submit"), signed, JsonResultCallback(page, 0) { answer = "" })
        main.waitUntil { answer != null }
        return answer
    }

    @Test
    fun rewardHintThenVerificationOnTheServersPage() {
        main.signIn()
        main.open()
        main.waitUntil { AppUtil.currentUser != null }
        main.imReady()
        pushTask()
        main.waitUntil { SharedPreferenceUtil.realNameTaskDetail.isNotEmpty() }
        val screen = main.openSettings()
        val status = screen.findViewById<TextView>(R.id.real_name_auth_status)
        assertEquals("免费领30分钟游戏时长", status.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_new_realname).visibility)

        // no record yet: the row offers the verification, which opens the server's page
        screen.findViewById<View>(R.id.setting_real_name_auth).performClick()
        var go: View? = null
        main.waitUntil { screen.window.decorView.findViewById<View>(R.id.real_name_go_tv)?.also { go = it } != null }
        go!!.performClick()
        var opened: Intent? = null
        main.waitUntil { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == WebViewActivity::class.java.name }?.also { opened = it } != null }
        val web = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get().findViewById<WebView>(R.id.web_view)
        assertEquals(main.backend.getBaseUrl() + "/user/realName", shadowOf(web).lastLoadedUrl)
        val android = shadowOf(web).getJavascriptInterface("android") as JsBridge
        main.waitUntil { AppUtil.getAccountPublic() != null }

        assertEquals("身份证号码有误", submit(android, "张小明", "110101199001011234"))
        // the server pushes the finished task to the signed-in account
        assertEquals("", submit(android, "张小明", "11010519491231002X"))
        main.waitUntil { status.text.toString() == "已认证" }
        assertEquals("已认证", status.text.toString())

        screen.findViewById<View>(R.id.setting_real_name_auth).performClick()
        var record: Intent? = null
        main.waitUntil(10_000) { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == RealNameAuthSuccessActivity::class.java.name }?.also { record = it } != null }
        val shown = Robolectric.buildActivity(RealNameAuthSuccessActivity::class.java, record).setup().get()
        assertEquals("**明", shown.findViewById<TextView>(R.id.real_name_value).text.toString())
        assertEquals("1****************X", shown.findViewById<TextView>(R.id.real_name_id_value).text.toString())
    }

    // The state goes with the logout: the next account, never verified, is offered the verification.
    @Test
    fun theNextAccountReadsItsOwnState() {
        main.backend.verifyRealName(main.signIn(), "张小明", "11010519491231002X")
        main.open()
        pushTask()
        main.waitUntil { SharedPreferenceUtil.realNameAuthStatus }
        val settings = main.openSettings()
        settings.findViewById<View>(R.id.setting_logout).performClick()
        settings.getCurrentPopup()!!.findViewById<View>(R.id.btn_ok).performClick()

        SharedPreferenceUtil.token = main.backend.signIn("13900005678")
        main.open()
        main.waitUntil { AppUtil.currentUser != null }
        assertEquals("未认证", main.openSettings().findViewById<TextView>(R.id.real_name_auth_status).text.toString())
    }
}
