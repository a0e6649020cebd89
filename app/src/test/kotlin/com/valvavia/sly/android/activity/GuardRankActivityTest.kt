/*
 * Sends one gift to user 42 under the current token and two more under a second account's token.
 * It then opens GuardRankActivity for user 42 and checks the ranking shown by its
 * GuardRankFragment, the header title, and the rules page that opens from the header's right view.
 */
package com.valvavia.sly.android.activity

import android.content.Intent
import android.widget.TextView
import com.google.gson.JsonParser
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.fragment.GuardRankFragment
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Another user's guard ranking lists their guards (the accounts that sent them gifts, the
 * most first); its rules page opens from the header.
 */
@RunWith(RobolectricTestRunner::class)
class GuardRankActivityTest {

    /**
     * Each test instance gets its own GamesBackend, which tearDown stops.
     */
    private val backend = GamesBackend()

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun listsTheGuardsAndOpensTheRules() {
        ChatTestSupport.sendGift(UserProfile(id = 42))
        val second = backend.server.signIn("13800003001")
        // Replacing the saved token makes the next two gifts come from the second account, so the
        // ranking holds two distinct guards.
        SharedPreferenceUtil.token = second
        repeat(2) { ChatTestSupport.sendGift(UserProfile(id = 42)) }
        val intent = Intent().putExtra(GuardRankActivity.TARGET_USER_ID_KEY, "42")
        val activity = Robolectric.buildActivity(GuardRankActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as GuardRankFragment

        assertTrue(idleUntil { fragment.adapter.data.size == 2 })
        // Rows come highest guardValue first: the second account's 2 gifts rank above the first
        // account's 1.
        assertEquals(listOf(2L, 1L), fragment.adapter.data.map { it["guardValue"].asLong })
        // The top row's nickname must equal the display_name the server keeps for the second
        // account, and both are compared as JSON elements.
        assertEquals(JsonParser.parseString(backend.server.profile(second)).asJsonObject["display_name"], fragment.adapter.data[0]["nickname"])
        assertEquals("TA的守护", activity.findViewById<TextView>(R.id.header_bar_title).text.toString())

        activity.findViewById<TextView>(R.id.header_bar_right).performClick()
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, rules.component?.className)
        assertTrue(rules.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/rules?key=rules_guard_rank_reward"))
    }
}
