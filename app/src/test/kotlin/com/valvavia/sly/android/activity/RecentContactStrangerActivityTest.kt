/*
 * Receives one message from the test peer under the signed-in chat rule, then opens the stranger
 * list and waits for its single row. It then calls the fragment's clear directly. The clear must
 * empty both the adapter and the local message store for that peer's P2P session.
 */
package com.valvavia.sly.android.activity

import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.RecentContactStrangerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** S3: the chats with strangers (users I do not follow) are listed and can be cleared at once. */
@RunWith(RobolectricTestRunner::class)
class RecentContactStrangerActivityTest {

    @get:Rule
    val signedIn = SignedInChat()

    @Test
    fun listsAndClearsStrangers() {
        ChatTestSupport.receive("你好，交个朋友")
        val screen = Robolectric.buildActivity(RecentContactStrangerActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills asynchronously and the adapter may not be attached yet, so a missing
        // adapter counts as zero rows.
        ChatTestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)

        // The fragment is found by its tag, so the cast fails if the activity adds it under
        // another tag.
        val fragment = screen.supportFragmentManager.findFragmentByTag("RecentContactStrangerFragment") as RecentContactStrangerFragment
        fragment.clearAllStrangers()
        assertEquals(0, list.adapter!!.itemCount)
        assertNull(NIMClient.getService(MsgService::class.java).queryLastMessage(ChatTestSupport.PEER_SESSION, SessionTypeEnum.P2P))
    }
}
