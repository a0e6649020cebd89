/*
 * Exercises services of BaseActivity against a local BackendServer started afresh for each test:
 * party game pages, the society dialog, face verification, guide bubbles, dialog-closing
 * broadcasts, title gradient colours and dump(). setUp starts the server before building the
 * screen. tearDown resets ServiceFactory's static result status and stops the server, so state set
 * in one test does not reach the next. Asynchronous answers are awaited with
 * CommunityTestSupport.waitUntil. Activities the screen starts are read through nextStarted, which
 * drives the main looper while polling.
 */
package com.valvavia.sly.android.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.blankj.utilcode.util.CacheDiskUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.society.SocietySquareActivity
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.event.GuidePopupEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.PrintWriter
import java.io.StringWriter
import java.time.Duration

/** The services every screen offers, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreenServicesTest {

    /**
     * Records the data of each result in arrival order, so tests can count answers by
     * results.size; a null item adds null.
     */
    class CheckingScreen : BaseActivity() {
        val results = mutableListOf<Any?>()

        override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
            results.add(item?.data)
        }
    }

    private lateinit var backend: BackendServer
    private lateinit var screen: CheckingScreen

    @Before
    fun setUp() {
        backend = CommunityTestSupport.startBackend()
        screen = Robolectric.buildActivity(CheckingScreen::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The face test sets resultStatus to "9000"; it is static, so it must be put back here.
        ServiceFactory.resultStatus = ServiceFactory.RESULT_STATUS_NOT_AVAILABLE
        backend.stop()
    }

    /** Waits for the next screen started; the main clock moves on too (some are opened after a delay). */
    private fun nextStarted(): Intent? {
        // Each poll moves the main clock 50 ms, so delayed starts come due; peeking leaves the
        // intent queued for nextStartedActivity to take.
        CommunityTestSupport.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(screen).peekNextStartedActivity() != null
        }
        return shadowOf(screen).nextStartedActivity
    }

    // The page shows the game's portrait art
    @Test
    fun partyGameDetailOpensOnlyForGamesWithoutACode() {
        // Game 1001 with associated_type 4 opens CommonActivity on page "RoomPartyGameDetail"; the
        // id goes in as a Long but comes back in args as a String.
        screen.jumpTo(1, Bundle().apply { putLong("gameId", 1001L); putInt("associated_type", 4) })
        val page = nextStarted()!!
        assertEquals(CommonActivity::class.java.name, page.component?.className)
        assertEquals("RoomPartyGameDetail", page.getStringExtra("page"))
        val args = page.getBundleExtra("args")!!
        assertEquals("1001", args.getString("gameId"))
        @Suppress("DEPRECATION")
        assertEquals("谁是卧底", (args.getSerializable("partyGameDetail") as PartyGameDetailBean).gameName)
        // The captured intent is replayed into a real CommonActivity, to check that the detail
        // page renders the bean it was given.
        val detail = Robolectric.buildActivity(CommonActivity::class.java, page).setup().get()
        assertEquals("谁是卧底", detail.findViewById<TextView>(R.id.games_summary).text.toString())
        @Suppress("DEPRECATION")
        assertTrue((args.getSerializable("partyGameDetail") as PartyGameDetailBean).verticalBgMaterial!!.endsWith("/static/party/1001/vertical.png"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.games_banner).visibility)

        // Game 1003 with the same type starts no page; the screen shows a toast instead.
        screen.jumpTo(1, Bundle().apply { putLong("gameId", 1003L); putInt("associated_type", 4) })
        CommunityTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("暂不支持该类型", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mySocietyOrTheSquare() {
        // With no society yet, the dialog leads to SocietySquareActivity; after createSociety, the
        // same call opens WebViewActivity at a URL ending in /society/honors.
        HttpUtil.showSocietyDialog(screen, 1000)
        assertEquals(SocietySquareActivity::class.java.name, nextStarted()?.component?.className)

        CommunityTestSupport.createSociety("夜猫子")
        HttpUtil.showSocietyDialog(screen, 1000)
        val honors = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, honors.component?.className)
        assertTrue(honors.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/society/honors"))
    }

    @Test
    fun faceCheckRunsFromThePopupToTheServersVerdict() {
        // The pre-check answers through onResult; its first payload is a JsonObject with face_auth
        // false.
        HttpUtilV2.preCheckAuthorize(screen, reqId = 7)
        CommunityTestSupport.waitUntil { screen.results.size == 1 }
        assertEquals(false, (screen.results[0] as JsonObject)["face_auth"].asBoolean)

        // the face service fails: no verdict is asked for
        screen.showFaceCertifyPopup(20301)
        // With the status left as not available, the flow toasts a failure, yet ServiceFactory was
        // still called with a non-empty certifyId.
        screen.window.decorView.findViewById<View>(R.id.btn_start_face_certify).performClick()
        CommunityTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast())
        assertTrue(ServiceFactory.lastParams!!["certifyId"]!!.isNotEmpty())

        // the face is recognised: the server's verdict is shown and kept
        ServiceFactory.resultStatus = "9000"
        // The wait below is on the exact success text, because the earlier failure toast is still
        // the latest one until then.
        screen.showFaceCertifyPopup(20301)
        screen.window.decorView.findViewById<View>(R.id.btn_start_face_certify).performClick()
        CommunityTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "验证成功" }
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast())
        // A second pre-check shows that the verdict was kept: the second payload has face_auth
        // true.
        HttpUtilV2.preCheckAuthorize(screen, reqId = 7)
        CommunityTestSupport.waitUntil { screen.results.size == 2 }
        assertEquals(true, (screen.results[1] as JsonObject)["face_auth"].asBoolean)
    }

    @Test
    fun guideBubblesStepThroughTheirTargetsOnce() {
        // Guide 2 is shown once per user, tracked under the disk key "<uid>_guide_popup_2";
        // removing it first keeps the test independent of earlier runs.
        CacheDiskUtils.getInstance().remove("${AppUtil.currentUser?.uid}_guide_popup_2")
        val row = LinearLayout(screen)
        // Three laid-out TextViews serve as targets; the idle after setContentView lets them
        // attach before the popup anchors to them.
        val targets = List(3) { TextView(screen).also { v -> v.text = "t$it"; row.addView(v) } }
        screen.setContentView(row)
        shadowOf(Looper.getMainLooper()).idle()

        screen.showGuidePopup(GuidePopupEvent(2, targets.toMutableList()))
        shadowOf(Looper.getMainLooper()).idle()
        // guidePopupRef is a static weak reference; either !! fails if no popup was made or it was
        // collected.
        val popup = SlyActivity.guidePopupRef!!.get()!!
        // The bubble's text changes at each step, so the tip is found by any of the three step
        // texts.
        val tip = { popup.findText("快速匹配") ?: popup.findText("创建新房间") ?: popup.findText("房间号") }
        assertTrue(tip()!!.text.startsWith("想迅速开始游戏"))
        // Each click on the tip's parent moves one step; after the third the popup is dismissed
        // and "1" is stored under the key.
        repeat(3) {
            (tip()!!.parent as View).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(false, popup.mShowing)
        assertEquals("1", CacheDiskUtils.getInstance().getString("${AppUtil.currentUser?.uid}_guide_popup_2"))

        // shown once: the same guide is not shown again
        screen.showGuidePopup(GuidePopupEvent(2, targets.toMutableList()))
        // The reference still holds the first popup, so no new guide was created.
        assertTrue(SlyActivity.guidePopupRef!!.get() === popup)
    }

    /**
     * Depth-first, pre-order search; returns the first TextView whose text contains part, or null.
     */
    private fun View.findText(part: String): TextView? {
        if (this is TextView && text.contains(part)) return this
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).findText(part)?.let { return it }
            }
        }
        return null
    }

    @Test
    fun dialogsCloseByBroadcastTitlesFadeAndStateIsDumped() {
        // The receiver requires the permission string, so it hears only broadcasts sent with it;
        // closeDialog and sendBroadcastPairs should each add one action.
        val action = screen.getString(R.string.st_permission_action_dismiss)
        val heard = mutableListOf<String?>()
        screen.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                heard.add(intent?.action)
            }
        }, IntentFilter(action), screen.getString(R.string.st_permission_msg), null)
        screen.closeDialog()
        screen.sendBroadcastPairs(null, Pair(action, screen.getString(R.string.st_permission_msg)))
        // Broadcasts are delivered through the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(action, action), heard)

        // Fraction 0 gives white and 1 gives #333333; reverse flips the ends, so 1 gives white.
        assertEquals(Color.WHITE, screen.getGradientColor(0f))
        assertEquals(Color.parseColor("#333333"), screen.getGradientColor(1f))
        assertEquals(Color.WHITE, screen.getGradientColor(1f, reverse = true))

        val out = StringWriter()
        // Showing the loading dialog first makes the dump's loading section list it, in the form
        // "Loading state -\n  loading=[\n    <dialog>:".
        screen.showAfterInitLoading()
        screen.dump("", null, PrintWriter(out), null)
        assertTrue(out.toString().contains("host=$screen"))
        assertTrue(out.toString().contains("Loading state -\n  loading=[\n    ${screen.loadingDialog}:"))
    }
}
