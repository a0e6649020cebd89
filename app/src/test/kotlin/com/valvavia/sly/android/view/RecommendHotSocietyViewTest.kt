/*
 * Runs against a local backend started and stopped around each test. The first test creates one
 * society, loads hot societies into RecommendHotSocietyView and waits for its SocietySquareAdapter
 * to fill. It then checks the popup callback and the society number, and checks that clicking the
 * first item starts SocietyMainActivity. The second test creates four societies and expects the
 * feed's HotSocietyView card to list three of them.
 */
package com.valvavia.sly.android.view

import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.adapter.SocietySquareAdapter
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.view.homerecommend.HotSocietyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The hot societies show the created ones, and a tap on my own society opens its main page;
 * the feed's 热门社团 card lists the three it asks for.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendHotSocietyViewTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = CommunityTestSupport.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun showsHotSocietiesAndOpensMine() {
        // The society is created before the view loads, so it is in the data the first request
        // returns; its number is expected to be 100001.
        CommunityTestSupport.createSociety("星火社")
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val view = RecommendHotSocietyView(host)
        // Adding the view to the content frame attaches it to a window, so its RecyclerView can
        // lay out children.
        host.findViewById<FrameLayout>(android.R.id.content).addView(view)
        var shown: Boolean? = null
        // Records the value handed to canShowPopupCallback; null means the callback was never
        // called.
        view.canShowPopupCallback = { shown = it }

        // Starts the request; the adapter fills later, hence the wait below.
        view.loadHotSocieties(null)
        val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_society)
        val adapter = list.adapter as SocietySquareAdapter
        CommunityTestSupport.waitUntil { adapter.data.isNotEmpty() }
        // Measures and lays out the view, so findViewHolderForAdapterPosition can find a holder
        // for position 0.
        CommunityTestSupport.layout(view)

        assertEquals(true, shown)
        assertEquals("100001", adapter.data[0].societyNo)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_society_no).text.contains("100001"))

        // Calls the adapter's click listener directly with the first child, as a tap would. The
        // test then waits until the shadow records a started activity.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list.getChildAt(0), 0)
        CommunityTestSupport.waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(SocietyMainActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun theFeedsCardListsThreeHotSocieties() {
        // Four societies exist, but the card is expected to show only three.
        listOf("星火社", "晨曦社", "远航社", "山海社").forEach { CommunityTestSupport.createSociety(it) }
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val card = HotSocietyView(host)
        val rows = card.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.home_card_list).adapter!!
        // The count is read after the first non-empty load, so a card that filled in smaller
        // batches would pass the wait and fail the assertion.
        CommunityTestSupport.waitUntil { rows.itemCount > 0 }
        assertEquals(3, rows.itemCount)
    }
}
