/*
 * Calls BaseActivity.jumpTo with numeric target codes and bundles, then reads the started Intent
 * through the Robolectric shadow to check its target class and extras. The backend tests seed a
 * community backend through the API: a society, a friendship made by switching
 * SharedPreferenceUtil.token between two accounts, a sign-in task and a gift. They then open the
 * started screens and wait until the visible texts contain what the server holds. Each backend
 * test stops the server and clears the token in finally, so the next test starts signed out.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import base.BaseView
import base.HttpClient
import com.google.gson.JsonParser
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.activity.society.SocietyHonorActivity
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A target code and its arguments open the screen they name, with those arguments. */
@RunWith(RobolectricTestRunner::class)
class ScreenJumpTest {

    @Test
    fun targetCodesOpenTheirScreens() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        // Target 8 with indexCode fan opens the follows and fans screen with tab extra 2 and the
        // target user id passed through.
        assertTrue(screen.jumpTo(8, Bundle().apply { putString("indexCode", "fan"); putString("targetUserId", "42") }))
        val follows = shadowOf(screen).nextStartedActivity
        assertEquals(FollowsAndFansActivity::class.java.name, follows.component?.className)
        assertEquals(2, follows.getIntExtra(FollowsAndFansActivity.EXTRA_TAB, -1))
        assertEquals("42", follows.getStringExtra(FollowsAndFansActivity.EXTRA_TARGET_USER_ID))

        // Target 1002 carries societyNo into the honor screen's society extra.
        assertTrue(screen.jumpTo(1002, Bundle().apply { putString("societyNo", "S9") }))
        val honors = shadowOf(screen).nextStartedActivity
        assertEquals(SocietyHonorActivity::class.java.name, honors.component?.className)
        assertEquals("S9", honors.getStringExtra(SocietyHonorActivity.EXTRA_SOCIETY_NO))

        // The opened screen shows its page: the three tabs, the asked-for one chosen.
        val opened = Robolectric.buildActivity(FollowsAndFansActivity::class.java, follows).setup().get()
        val tabs = opened.findViewById<com.google.android.material.tabs.TabLayout>(com.valvavia.sly.android.R.id.sly_tabs)
        assertEquals(3, tabs.tabCount)
        // The selected tab matches the EXTRA_TAB value of 2 from the jump.
        assertEquals(2, tabs.selectedTabPosition)
    }

    /**
     * The walk is depth-first and collects only TextViews that are shown. EditText is a TextView,
     * so typed input counts too.
     */
    private fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** Opens the screen a jump started and checks that it shows all of expected (waiting at most the wait's time). */
    private fun assertShows(type: Class<out Activity>, started: Intent, vararg expected: String) {
        val page = Robolectric.buildActivity(type, started).setup().get()
        // The decor view is laid out again before each read, so every poll walks the current view
        // tree.
        val shows = { CommunityTestSupport.layout(page.window.decorView); texts(page.window.decorView) }
        CommunityTestSupport.waitUntil { shows().containsAll(expected.toList()) }
        // The check repeats with the collected texts as its message, so a timeout shows what was
        // on screen.
        assertTrue(shows().toString(), shows().containsAll(expected.toList()))
    }

    /** Forms a friendship of kind ship with a second account through the API: the invitation, then its acceptance by them; their uid. */
    private fun befriend(backend: BackendServer, ship: Int): String {
        // The caller's token is saved here and restored at the end; the approval in between runs
        // as the friend.
        val myToken = SharedPreferenceUtil.token
        // Signing the second account in returns its token but leaves SharedPreferenceUtil.token
        // unchanged, so the application is still sent by the caller.
        val friendToken = backend.signIn("13800003000")
        val uid = JsonParser.parseString(backend.profile(friendToken)).asJsonObject["uid"].asString
        val requester = object : BaseView {}
        var applyId: String? = null
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.FRIENDSHIP_APPLY_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("ship_user_id" to uid, "ship" to ship.toString()), true),
            JsonResultCallback(requester, 0) { applyId = it?.data?.get("apply_id")?.asString }
        )
        // The approval needs the apply id, so it cannot be sent before this answer arrives.
        CommunityTestSupport.waitUntil { applyId != null }
        // The token is switched so the approval is sent as the invited account.
        SharedPreferenceUtil.token = friendToken
        var approved = false
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.FRIENDSHIP_APPLY_APPROVE_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("apply_id" to applyId!!), true),
            JsonResultCallback(requester, 0) { approved = true }
        )
        CommunityTestSupport.waitUntil { approved }
        // The token is restored so the rest of the test runs as the first account.
        SharedPreferenceUtil.token = myToken
        return uid
    }

    // 全部游戏 (target 5) lists the library's games; the search lists those whose name or tag holds the word.
    @Test
    fun allGamesAndTheSearchListTheLibrary() {
        val backend = CommunityTestSupport.startBackend()
        try {
            val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            assertTrue(screen.jumpTo(5, Bundle()))
            // Target 5 opens CommonActivity2, which must show both library games.
            assertShows(CommonActivity2::class.java, shadowOf(screen).nextStartedActivity, "星海远征", "龙脊山传说")

            val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            search.findViewById<EditText>(R.id.search_input).setText("格斗")
            search.findViewById<View>(R.id.search_btn).performClick()
            val shows = { CommunityTestSupport.layout(search.window.decorView); texts(search.window.decorView) }
            // The wait ends on the second name, then both names are asserted together.
            CommunityTestSupport.waitUntil { shows().contains("狂野拳击") }
            assertTrue(shows().containsAll(listOf("街头格斗王", "狂野拳击")))
        } finally {
            backend.stop()
            // The token is cleared so later tests do not inherit this sign-in.
            SharedPreferenceUtil.token = ""
        }
    }

    // The pages opened by name show what the server holds for the signed-in user.
    @Test
    fun pagesOpenedByNameShowTheirContent() {
        val backend = CommunityTestSupport.startBackend()
        try {
            // The society is created first so the society task and activity targets have data to
            // show.
            CommunityTestSupport.createSociety("夜猫子")
            // The friendship uses ship 2, which the next screen shows as the CP row with intimacy
            // 0.
            val friend = befriend(backend, 2)
            val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

            assertTrue(screen.jumpTo(6))
            assertShows(CommonActivity2::class.java, shadowOf(screen).nextStartedActivity, "用户$friend", "CP  亲密度 0")
            assertTrue(screen.jumpTo(7))
            assertShows(CommonActivity2::class.java, shadowOf(screen).nextStartedActivity, "商城", "星光头像框", "樱花名片")
            // A sign-in and a gift in the society count for its tasks; the finished sign-in gives the society its value.
            var signed = false
            // This sign-in is posted as the society member, counting toward the daily sign-in
            // task.
            HttpClient.post(HttpUtil.buildUrl(ApiEndpoints.SOCIETY_TASK_SIGN_PATH), ApiRequestUtil.addCommonParams(mutableMapOf(), true),
                JsonResultCallback(object : BaseView {}, 0) { signed = true })
            CommunityTestSupport.waitUntil { signed }
            ChatTestSupport.sendGift(UserProfile(id = 2001, displayName = "用户2001"), "100001")
            assertTrue(screen.jumpTo(1003, Bundle()))
            // The expected rows come from the steps above: sign-in done 1/1 with value 10, and the
            // gift task at 1 of 5.
            assertShows(CommonActivity::class.java, shadowOf(screen).nextStartedActivity, "社团任务", "每日签到", "社团活跃值 10", "1/1  活跃值+10", "1/5  活跃值+20")
            assertTrue(screen.jumpTo(1004))
            assertShows(CommonActivity::class.java, shadowOf(screen).nextStartedActivity, "社团活动", "社团争霸赛", "每周六 20:00")
        } finally {
            backend.stop()
            SharedPreferenceUtil.token = ""
        }
    }
}
