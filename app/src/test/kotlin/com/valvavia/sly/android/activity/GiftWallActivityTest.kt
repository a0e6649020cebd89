/*
 * Sends one gift, opens GiftWallActivity under Robolectric for ChatTestSupport.PEER_UID, and
 * checks that its RecyclerView adapter holds exactly that gift with a count of 1, while the
 * SignedInChat rule wraps the test.
 */
package com.valvavia.sly.android.activity

import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GiftWallBean
import com.valvavia.sly.android.bean.UserProfile
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A user's gift wall shows the gifts sent to that user, each with how many. */
@RunWith(RobolectricTestRunner::class)
class GiftWallActivityTest {

    @get:Rule
    val signedIn = SignedInChat()

    @Test
    fun showsTheGiftsSentToTheUser() {
        ChatTestSupport.sendGift(UserProfile(id = 2000, displayName = "对方"))

        val intent = android.content.Intent().putExtra(GiftWallActivity.TARGET_USER_ID_KEY, ChatTestSupport.PEER_UID)
        val activity = Robolectric.buildActivity(GiftWallActivity::class.java, intent).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<GiftWallBean.GiftWallItem, *>
        // The wall loads asynchronously, so the test waits for data instead of reading the list
        // right after setup.
        ChatTestSupport.waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf(GiftWallBean.GiftWallItem(null, "玫瑰", 1)), adapter.data)
    }
}
