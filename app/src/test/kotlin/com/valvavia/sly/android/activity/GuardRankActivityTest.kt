package com.valvavia.sly.android.activity

import android.content.Intent
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.GuardRankFragment
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S3.20: another user's guard ranking lists their guards; its rules page opens from the header. */
@RunWith(RobolectricTestRunner::class)
class GuardRankActivityTest {

    private val backend = GamesBackend()

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun listsTheGuardsAndOpensTheRules() {
        val intent = Intent().putExtra(GuardRankActivity.TARGET_USER_ID_KEY, "42")
        val activity = Robolectric.buildActivity(GuardRankActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as GuardRankFragment

        assertTrue(idleUntil { fragment.adapter.data.size == 3 })
        assertEquals("42 的守护 1", fragment.adapter.data[0]["nickname"].asString)
        assertEquals("TA的守护", activity.findViewById<TextView>(R.id.header_bar_title).text.toString())

        activity.findViewById<TextView>(R.id.header_bar_right).performClick()
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, rules.component?.className)
        assertTrue(rules.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/rules?key=rules_guard_rank_reward"))
    }
}
