/*
 * Places orders through NativePayHelper against the community test backend. It then opens
 * OrderRecordsFragment and checks paging, the details link and that each account sees only its own
 * orders. placeOrders waits for each cashier activity before the next order. openOrders replaces
 * the content, so a second call shows a freshly loaded list. Each test starts and stops its own
 * backend in try/finally.
 */
package com.valvavia.sly.android.fragment

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.common.NativePayHelper
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My orders, ten a page; the next page joins the list, an order with details opens them. */
@RunWith(RobolectricTestRunner::class)
class OrderRecordsFragmentTest {

    /**
     * Lazy, so the activity is built when a test first uses it, which is after that test has
     * started the backend.
     */
    private val host by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }

    /** The signed-in account orders goods count times, each time until its cashier opens. */
    private fun placeOrders(count: Int) = repeat(count) {
        // The repeat index becomes the goods id, so each order is for a different item.
        NativePayHelper.getInstance().pay(host, "{\"goods_id\":\"$it\",\"count\":\"1\"}")
        // Reading nextStartedActivity consumes the cashier's intent, so one order's intent cannot
        // satisfy the next order's wait or a later check.
        CommunityTestSupport.waitUntil { shadowOf(host).nextStartedActivity != null }
    }

    /** My orders' list, once its first page is in. */
    private fun openOrders(): BaseQuickAdapter<*, *> {
        val fragment = OrderRecordsFragment.createFragment()
        // replace rather than add, so a second openOrders swaps in a new fragment that loads from
        // the first page.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is set only after the first page is in, so waiting for it stands for the
        // first load.
        CommunityTestSupport.waitUntil { list.adapter != null }
        return list.adapter as BaseQuickAdapter<*, *>
    }

    @Test
    fun ordersLoadPageByPageAndOpenTheirDetails() {
        val backend = CommunityTestSupport.startBackend()
        try {
            placeOrders(11)
            val adapter = openOrders()
            // With eleven orders and ten a page, the first load shows 10 and leaves one for the
            // next page.
            assertEquals(10, adapter.data.size)

            // loadMoreToLoading starts the load-more request directly rather than by scrolling to
            // the end.
            adapter.loadMoreModule.loadMoreToLoading()
            CommunityTestSupport.waitUntil { adapter.data.size == 11 }
            assertEquals(11, adapter.data.size)

            // Clicking the first row opens WebViewActivity, whose extras carry that order's
            // details path with order_no PO20240011.
            adapter.getOnItemClickListener()!!.onItemClick(adapter, host.window.decorView, 0)
            val opened = shadowOf(host).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
            assertTrue(opened.extras.toString().contains("/user/orderDetails?order_no=PO20240011"))
        } finally {
            backend.stop()
        }
    }

    // An account lists the orders it placed, only.
    @Test
    fun anAccountListsOnlyTheOrdersItPlaced() {
        val backend = CommunityTestSupport.startBackend()
        try {
            placeOrders(1)
            assertEquals(1, openOrders().data.size)

            // Signing in a second phone number replaces the token. The freshly opened list then
            // shows none of the first account's orders.
            SharedPreferenceUtil.token = backend.signIn("13800002001")
            assertEquals(0, openOrders().data.size)
        } finally {
            backend.stop()
        }
    }
}
