package com.valvavia.sly.android.fragment

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.community.CommunityTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S5.9: my orders, ten a page; the next page joins the list, an order with details opens them. */
@RunWith(RobolectricTestRunner::class)
class OrderRecordsFragmentTest {

    @Test
    fun ordersLoadPageByPageAndOpenTheirDetails() {
        val backend = CommunityTestSupport.startBackend()
        try {
            val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            val fragment = OrderRecordsFragment.createFragment()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            CommunityTestSupport.waitUntil { list.adapter != null }
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            assertEquals(10, adapter.data.size)

            adapter.loadMoreModule.loadMoreToLoading()
            CommunityTestSupport.waitUntil { adapter.data.size == 12 }
            assertEquals(12, adapter.data.size)

            adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
            val opened = shadowOf(host).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
            assertTrue(opened.extras.toString().contains("/user/orderDetails?order_no=SO20240001"))
        } finally {
            backend.stop()
        }
    }
}
