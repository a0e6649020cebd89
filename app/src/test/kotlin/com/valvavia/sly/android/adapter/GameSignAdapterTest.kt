/*
 * The first test binds three GameSignBean days with states 2, 1 and 0 in a 4-column grid. It
 * checks their titles, status labels, lock overlay and reward name, and that a tap on a status
 * button is reported with its position. The second test runs against the test backend: it sends
 * claims through HttpUtilV2.applySignAward and sorts each request code into answered or refused.
 * It then fetches the list and binds the returned JSON into a fresh adapter, checking the same
 * three labels.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameSignBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sign-in rewards day by day (claimed, to claim, locked); a tap on a day's button is reported. */
@RunWith(RobolectricTestRunner::class)
class GameSignAdapterTest {

    @Test
    fun daysShowTheirStateAndTheButtonTapIsReported() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = GameSignAdapter()
        // The third argument is the day's state; the assertions below map 2 to "已领取", 1 to "领取奖励"
        // and 0 to "待解锁" with the lock shown.
        adapter.setList(listOf(GameSignBean("", "10分钟畅玩", 2), GameSignBean("", "20分钟畅玩", 1), GameSignBean("", "30分钟畅玩", 0)))
        var tapped = -1
        // Only taps on the tv_sign_status button are recorded; taps on other child views are
        // ignored.
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.tv_sign_status) tapped = position }
        val list = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 4); this.adapter = adapter }
        activity.setContentView(list)
        CommunityTestSupport.layout(list)

        val days = (0 until 3).map { list.getChildAt(it) }
        // The titles follow the order of the list: the first bean is "第1天".
        assertEquals(listOf("第1天", "第2天", "第3天"), days.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        assertEquals(listOf("已领取", "领取奖励", "待解锁"), days.map { it.findViewById<TextView>(R.id.tv_sign_status).text.toString() })
        // Only the locked day (state 0) shows the fl_lock overlay.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), days.map { it.findViewById<View>(R.id.fl_lock).visibility })
        assertEquals("20分钟畅玩", days[1].findViewById<TextView>(R.id.tv_reward_name).text.toString())

        days[1].findViewById<TextView>(R.id.tv_sign_status).performClick()
        assertEquals(1, tapped)
    }

    // Only the next day's reward can be claimed, and once; the days then show as the account claimed them.
    @Test
    fun onlyTheNextDayCanBeClaimedOnce() {
        // The backend is stopped in finally, so a failing assertion still shuts it down.
        val backend = CommunityTestSupport.startBackend()
        try {
            // answers is keyed by request code and holds the response data; refused collects the
            // codes that reached error.
            val answers = mutableMapOf<Int, JsonElement?>()
            val refused = mutableListOf<Int>()
            val screen = object : RequestListener {
                // The unchecked cast stores whatever data came back; a null item still adds the
                // key with a null value, which is enough to end the wait in ask.
                override fun <T> onResult(item: ResponseItem<T>?, code: Int) { answers[code] = item?.data as JsonElement? }
                override fun error(e: Throwable?, requestCode: Int) { refused += requestCode }
            }
            // ask runs one request and blocks until its code appears in either collection, so the
            // claims reach the backend strictly one after another.
            fun ask(reqId: Int, request: () -> Unit) = request().also { CommunityTestSupport.waitUntil { reqId in answers || reqId in refused } }
            // Only the third argument differs between the claims. The one with 2 is refused, the
            // first with 1 succeeds, and the repeated 1 is refused, which gives refused == [1, 3].
            ask(1) { HttpUtilV2.applySignAward(screen, 5, 2, reqId = 1) }
            ask(2) { HttpUtilV2.applySignAward(screen, 5, 1, reqId = 2) }
            ask(3) { HttpUtilV2.applySignAward(screen, 5, 1, reqId = 3) }
            assertEquals(listOf(1, 3), refused)

            // The list's data is turned back into JSON text with toString and parsed by Gson as a
            // List<GameSignBean>.
            ask(4) { HttpUtilV2.fetchSignAwardList(screen, 0, 5, 1, 3, reqId = 4) }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val adapter = GameSignAdapter().apply { setList(GsonUtils.fromJson<List<GameSignBean>>(answers[4].toString(), GsonUtils.getListType(GameSignBean::class.java))) }
            val list = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 4); this.adapter = adapter }
            activity.setContentView(list)
            CommunityTestSupport.layout(list)
            // After the one accepted claim, the days read as claimed, claimable and locked.
            assertEquals(listOf("已领取", "领取奖励", "待解锁"), (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_sign_status).text.toString() })
        } finally {
            backend.stop()
        }
    }
}
