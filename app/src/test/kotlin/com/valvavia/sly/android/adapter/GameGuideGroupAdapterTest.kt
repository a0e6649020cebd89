/*
 * Tests GameGuideGroupAdapter, where each outer group row holds a nested RecyclerView of child
 * rows. The first test fetches the start tip for game 7 from GamesBackend through HttpUtilV2
 * before binding. It then checks that the tip row shows that tip, that the video row's header
 * folds and unfolds the video panel, and that steps are numbered. The second test binds a video
 * row with the cached tip removed and checks that tapping play starts nothing. tearDown stops the
 * backend and removes the "game_start_tip" cache entry, so no tip leaks between tests.
 */
package com.valvavia.sly.android.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameGuideBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A game's guide in groups: the start tip (as the start-tip request keeps it), the tutorial video that folds, numbered steps. */
@RunWith(RobolectricTestRunner::class)
class GameGuideGroupAdapterTest {

    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own GamesBackend, stopped in tearDown.
     */
    private val backend = GamesBackend()

    @After
    fun tearDown() {
        backend.stop()
        // The second test relies on no tip being cached, so the entry written by the first test's
        // fetch is dropped here.
        CacheMemoryStaticUtils.remove("game_start_tip")
    }

    @Test
    fun groupsShowTheStartTipTheVideoAndNumberedSteps() {
        var tipIn = false
        // The listener only flips a flag; the tip's content is checked later through the row text,
        // which must start with "Game 7".
        HttpUtilV2.fetchStartTip(object : RequestListener {
            override fun <T> onResult(item: ResponseItem<T>?, code: Int) { tipIn = true }
        }, 7)
        // idleUntil runs the looper until the flag is set; assertTrue fails if that never happens.
        assertTrue(idleUntil { tipIn })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each group's child list becomes the rows of its inner RecyclerView. The assertions show
        // the 257 child binding the tip text and the 258 child binding the folding video row.
        val groups = mutableListOf(
            GameGuideBean(1, "开始游戏", mutableListOf(GameGuideBean(257, "启动提示"), GameGuideBean(258, "教学视频"))),
            GameGuideBean(1, "基本操作", mutableListOf(GameGuideBean(2, "选择存档"), GameGuideBean(2, "连接手柄")))
        )
        val list = shown(activity, groups)

        val start = list.getChildAt(0)
        assertEquals("开始游戏", start.findViewById<TextView>(R.id.group_name).text.toString())
        val rows = start.findViewById<RecyclerView>(R.id.recycler_view)
        // startsWith is used because only the beginning of the tip text is fixed by the test.
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.normal_content).text.startsWith("Game 7"))
        val video = rows.getChildAt(1).findViewById<View>(R.id.video_play_ll)
        // Two taps on the header check both directions: the first hides the video panel, and the
        // second shows it again.
        rows.getChildAt(1).findViewById<View>(R.id.header_ll).performClick()
        assertEquals(View.GONE, video.visibility)
        rows.getChildAt(1).findViewById<View>(R.id.header_ll).performClick()
        assertEquals(View.VISIBLE, video.visibility)

        val steps = list.getChildAt(1).findViewById<RecyclerView>(R.id.recycler_view)
        // Both steps carry the same first value 2, yet the second step shows "2." while sitting at
        // index 1, so the test expects the step number to follow the row's place in the list.
        assertEquals("2.连接手柄", steps.getChildAt(1).findViewById<TextView>(R.id.normal_name).text.toString())
    }

    @Test
    fun aVideoRowWithoutAStartTipBindsAndItsTapPlaysNothing() {
        // Cleared again at the start, so this test does not depend on the order in which tests
        // run.
        CacheMemoryStaticUtils.remove("game_start_tip")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val groups = mutableListOf(GameGuideBean(1, "开始游戏", mutableListOf(GameGuideBean(258, "教学视频"))))
        val list = shown(activity, groups)

        val video = list.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertEquals("教学视频", video.findViewById<TextView>(R.id.normal_name).text.toString())
        video.findViewById<View>(R.id.video_play_ll).performClick()
        // A null nextStartedActivity means tapping the play area started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Sets the list as the content view, lays it out, then idles the main looper so posted work,
     * such as nested lists binding, finishes before any assertion.
     */
    private fun shown(activity: AppCompatActivity, groups: MutableList<GameGuideBean>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = GameGuideGroupAdapter(R.layout.item_game_guide_group, groups, null)
        activity.setContentView(this)
        CommunityTestSupport.layout(this)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
