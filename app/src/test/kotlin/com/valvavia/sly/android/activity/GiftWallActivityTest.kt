package com.valvavia.sly.android.activity

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GiftWallBean
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S3.19: a user's gift wall shows the gifts the server has for that user, 20 a page. */
@RunWith(RobolectricTestRunner::class)
class GiftWallActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun showsTheUsersGifts() {
        val intent = android.content.Intent().putExtra(GiftWallActivity.TARGET_USER_ID_KEY, "42")
        val activity = Robolectric.buildActivity(GiftWallActivity::class.java, intent).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<GiftWallBean.GiftWallItem, *>

        val deadline = System.currentTimeMillis() + 10_000
        while (adapter.data.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(20, adapter.data.size)
        assertEquals("礼物 1", adapter.data[0].gift_name)
        assertEquals(20, adapter.data[19].total)
    }
}
