/*
 * Runs InsertTopicPopup against the backend started through CommunityTestSupport, which also sets
 * the base URL and sign-in token in SharedPreferenceUtil. The test waits for the hot-topic list to
 * fill, then picks the first row through the adapter's item-click listener. It checks the tag view
 * and the list, then confirms and inspects what the OnTopicConfirmListener received. A server is
 * started before and stopped after each test, so no state carries between tests.
 */
package com.valvavia.sly.android.dialog

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.community.InsertTopicAdapter
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.view.tagview.TopicTagListView
import listener.OnTopicConfirmListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The topic picker lists the hot topics; a picked topic becomes a tag and is handed on. */
@RunWith(RobolectricTestRunner::class)
class InsertTopicPopupTest {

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
    fun picksATopic() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val popup = InsertTopicPopup(host)
        var confirmed: List<TopicHotListBean.DataBean>? = null
        popup.setOnMyClickListener(object : OnTopicConfirmListener<List<TopicHotListBean.DataBean>> {
            override fun onConfirm(view: View?, data: List<TopicHotListBean.DataBean>) {
                // The listener is called with the view that was clicked; only the confirm button's
                // call is recorded.
                if (view?.id == R.id.tv_confirm) confirmed = data
            }
        })
        XPopup.Builder(host).asCustom(popup).show()
        shadowOf(Looper.getMainLooper()).idle()

        val list = popup.findViewById<RecyclerView>(R.id.topic_list)
        // Rows arrive asynchronously over HTTP, so the wait polls the adapter's item count until
        // it is above zero.
        CommunityTestSupport.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as InsertTopicAdapter
        // The first page of hot topics holds 20 entries.
        assertEquals(20, adapter.data.size)
        assertEquals("话题1", adapter.data[0].name)

        // The pick goes through the listener the popup installed, at position 0, so no row has to
        // be laid out and tapped.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        assertEquals(1, popup.findViewById<TopicTagListView>(R.id.topic_tag_list_view).tags.size)
        // After the pick, a different topic heads the list: the picked one has left it and the
        // next one moved up.
        assertEquals("话题2", adapter.data[0].name)

        popup.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirm hands on only the picked topic, id 1.
        assertEquals(listOf(1L), confirmed?.map { it.id })
    }
}
