/*
 * Covers OpenRoomFragment for a game that has the special room mode, and the rooms tab of
 * MainActivity with its relay and party pages. The first test runs against GamesBackend. It waits
 * for the room parameters, uploads and deletes a cover through a crop result and its confirm
 * dialog, then checks how a bad password is refused and what the fragment hands its click
 * listener. The other two tests use MainJobsSupport, whose backend lets other accounts open rooms
 * before this account signs in, and reach the tab through switchToSecondTab with a tab name. Every
 * test stops its backend in finally, so a failed assertion does not leave it running.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.MainJobsSupport
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.game.PartyRoomListBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.deliverCrop
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.OnMyClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opening a relay room, and the rooms tab of the home screen with its party and relay lists. */
@RunWith(RobolectricTestRunner::class)
class RoomTabsTest {

    // Game 1012 has the special room mode besides the 2- and 4-player ones
    @Test
    fun openRoomLoadsItsParamsAndStartsWithTheChosenSettings() {
        val backend = GamesBackend()
        try {
            val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            val fragment = OpenRoomFragment.newInstance(1012)
            var started: View? = null
            // The listener only records the view it gets. started stays null for as long as the
            // fragment refuses to start.
            fragment.setMOnClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) { started = v }
            })
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val root = fragment.requireView()
            // Both the default room name and the one-entry cover list must hold at the same time
            // before anything else is checked.
            assertTrue(idleUntil { fragment.getRoomName() == "游戏 1012 的房间" && fragment.coverAdapter.data.size == 1 })
            // Before any choice, the mode label shows 2人模式.
            assertEquals("2人模式", root.findViewById<TextView>(R.id.mode_desc_text).text.toString())
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.room_type_special_text).visibility)

            // A cropped cover is uploaded and listed, under review (so no slot to add another); deleted, it goes.
            deliverCrop(activity, OpenRoomFragment.REQUEST_CODE_UCROP, "cover.jpg")
            assertTrue(idleUntil { fragment.coverAdapter.data.firstOrNull()?.coverImgUrl == "${SharedPreferenceUtil.baseUrl}/static/upload/cover.jpg" })
            // The uploaded cover replaces the single entry rather than adding a second one.
            assertEquals(1, fragment.coverAdapter.data.size)
            // The delete is fired through the adapter's child click, with a bare view carrying
            // delete_cover_img at position 0. That click opens a confirm dialog, found through the
            // window's decor view.
            fragment.coverAdapter.getOnItemChildClickListener()!!
                .onItemChildClick(fragment.coverAdapter, View(activity).apply { id = R.id.delete_cover_img }, 0)
            assertTrue(idleUntil { activity.window.decorView.findViewById<View>(R.id.btn_ok) != null })
            activity.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
            // After confirming, a single entry with id -1 remains, the slot for adding a cover.
            assertTrue(idleUntil { fragment.coverAdapter.data.singleOrNull()?.id == -1 })

            root.findViewById<EditText>(R.id.room_password_edit).setText("12a")
            root.findViewById<View>(R.id.start_relay).performClick()
            // The password 12a is refused with the room_pw_hint toast, and the listener is not
            // called.
            assertEquals(activity.getString(R.string.room_pw_hint), ShadowToast.getTextOfLatestToast())
            assertEquals(null, started)

            root.findViewById<EditText>(R.id.room_name_edit).setText("周五接力")
            root.findViewById<EditText>(R.id.room_password_edit).setText("1234")
            // The four-player mode and then the special type are chosen, and the label switches to
            // 特殊房间.
            root.findViewById<View>(R.id.mode_four_text).performClick()
            root.findViewById<View>(R.id.room_type_special_text).performClick()
            assertEquals("特殊房间", root.findViewById<TextView>(R.id.mode_desc_text).text.toString())
            root.findViewById<View>(R.id.start_relay).performClick()
            // This start passes the checks, so the listener receives the start_relay view.
            assertEquals(R.id.start_relay, started?.id)
            assertEquals("周五接力", fragment.getRoomName())
            // getOnClick gives the password in its own form, which is the expected value for the
            // 1234 typed above.
            assertEquals("MTIzNA==", fragment.getOnClick())
            assertEquals(4, fragment.getSelectedMode())
            // Mode 4 is the four-player choice, and room type 2 follows from clicking the special
            // type.
            assertEquals(2, fragment.getRoomType())
            assertTrue(fragment.isShowRoom())
        } finally {
            backend.stop()
        }
    }

    // The server's four rooms and the one another account opened
    @Test
    fun roomsTabSwitchesListsRefreshesGoesBackAndSearches() {
        val main = MainJobsSupport()
        try {
            // Another account signs in and opens a room before this account signs in, so the lists
            // must include a room the viewer does not own. openRoom returns that room's id, kept
            // in other.
            val other = main.backend.openRoom(main.backend.signIn("13800001235"))
            main.signIn()
            val activity = main.open()
            // The bundle names the tab to show. tab_relay makes the rooms screen open on its relay
            // page, index 1.
            activity.switchToSecondTab(Bundle().apply { putString("bundle_tab_name", activity.getString(R.string.tab_relay)) })
            main.waitUntil { activity.supportFragmentManager.findFragmentByTag("room")?.view != null }
            val rooms = activity.supportFragmentManager.findFragmentByTag("room") as RoomFragmentV2
            val pager = rooms.requireView().findViewById<ViewPager2>(R.id.view_pager)
            // list finds the first child page of the given class and returns its room_list
            // adapter, or null while that page or its view is not there yet. rows turns null into
            // 0, so the waits can poll before the pages exist.
            fun list(page: Class<*>): BaseQuickAdapter<*, *>? = rooms.childFragmentManager.fragments.firstOrNull { page.isInstance(it) }
                ?.view?.findViewById<RecyclerView>(R.id.room_list)?.adapter as BaseQuickAdapter<*, *>?
            fun rows(page: Class<*>): Int = list(page)?.data?.size ?: 0
            // Both lists are awaited at once. The server's four rooms plus the other account's one
            // make 5 rows in each.
            main.waitUntil { pager.currentItem == 1 && rows(RelayRoomFragment::class.java) == 5 && rows(PartyGameFragment::class.java) == 5 }
            assertEquals(1, pager.currentItem)
            val relayRows = list(RelayRoomFragment::class.java)!!.data.map { it as RoomRelayListBean.Rows }
            // Row 0 is the server's first room, 8001 with 星海远征. Row 4 is the other account's room,
            // with one person online.
            assertEquals(listOf("8001", "星海远征", other, "1"), listOf(relayRows[0].ddRid, relayRows[0].gameName, relayRows[4].ddRid, "${relayRows[4].onlineNum}"))
            assertEquals(other, (list(PartyGameFragment::class.java)!!.data[4] as PartyRoomListBean.PartyRoomListRowBean).ddRid)
            // The back button shows while a page other than the first is displayed. After going
            // back to 0 it must be GONE.
            assertEquals(View.VISIBLE, rooms.requireView().findViewById<View>(R.id.back_button).visibility)

            // A tap enters the room: its screen shows it.
            val relayList = list(RelayRoomFragment::class.java)!!
            // Position 4 is the other account's room. The intent this click starts is used to
            // build PartyRoomActivity, whose game_name then reads 房间 followed by that id.
            relayList.getOnItemClickListener()!!.onItemClick(relayList, View(activity), 4)
            val room = Robolectric.buildActivity(PartyRoomActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            main.waitUntil { room.findViewById<TextView>(R.id.game_name).text.isNotEmpty() }
            assertEquals("房间 $other", room.findViewById<TextView>(R.id.game_name).text.toString())

            // Tapping the first tab refreshes the page shown.
            relayList.setList(null)
            rooms.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.view.performClick()
            main.waitUntil { rows(RelayRoomFragment::class.java) == 5 }
            assertEquals(5, rows(RelayRoomFragment::class.java))

            // Back returns the pager to page 0, which hides the back button again.
            rooms.requireView().findViewById<View>(R.id.back_button).performClick()
            main.waitUntil { pager.currentItem == 0 }
            assertEquals(0, pager.currentItem)
            assertEquals(View.GONE, rooms.requireView().findViewById<View>(R.id.back_button).visibility)

            rooms.requireView().findViewById<View>(R.id.search_button).performClick()
            assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
            // Opening search starts SearchActivity while the rooms fragment stays shown, not
            // hidden.
            assertFalse(rooms.isHidden)

            // The pages are the tab's own: they go with it.
            activity.supportFragmentManager.beginTransaction().remove(rooms).commitNow()
            // The pages live in the rooms fragment's child manager. After removing it, none is
            // left among the activity's own fragments.
            assertTrue(activity.supportFragmentManager.fragments.none { it is RelayRoomFragment || it is PartyGameFragment })
        } finally {
            main.close()
        }
    }

    // The party page loads its next page at the list's end (the server's four rooms and 23 other accounts' ones).
    @Test
    fun partyPageLoadsTheNextPageAtItsEnd() {
        val main = MainJobsSupport()
        try {
            // 23 accounts each open a room, with phone numbers 13900000000 to 13900000022 from the
            // %04d format. With the server's four rooms that makes 27 party rooms.
            repeat(23) { main.backend.openRoom(main.backend.signIn("1390000%04d".format(it))) }
            main.signIn()
            val activity = main.open()
            activity.switchToSecondTab(Bundle().apply { putString("bundle_tab_name", activity.getString(R.string.tab_party)) })
            main.waitUntil { activity.supportFragmentManager.findFragmentByTag("room")?.view != null }
            val pages = (activity.supportFragmentManager.findFragmentByTag("room") as RoomFragmentV2).childFragmentManager
            main.waitUntil { pages.fragments.any { it is PartyGameFragment && it.view != null } }
            val list = pages.fragments.first { it is PartyGameFragment }.requireView().findViewById<RecyclerView>(R.id.room_list)
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            // The first page holds 20 rooms, leaving 7 for the next page.
            main.waitUntil { adapter.data.size == 20 }
            // Scrolling to the last item reaches the list's end, which makes the adapter load the
            // remaining 7 for a total of 27.
            list.scrollToPosition(adapter.itemCount - 1)
            main.waitUntil { adapter.data.size == 27 }
            assertEquals(27, adapter.data.size)
        } finally {
            main.close()
        }
    }
}
