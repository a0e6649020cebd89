/*
 * Opens room panels on plain activities against GamesBackend, whose server opens a room for the
 * stored token where a test needs one. The settings panel hosts RoomSettingFragment, so its fields
 * are found through the fragment manager; saving hands a RoomInfoBean to the popup's callback. The
 * cover test checks the single upload slot in both the settings panel and RoomEditPopup. The
 * effect test stores a user and message-notify settings before opening PkRoomActivity. The last
 * test walks RoomUserActionPopup for a blacklisted user and a normal one.
 */
package com.valvavia.sly.android.dialog.room

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.bean.room.RoomBlackListBean
import com.valvavia.sly.android.fragment.RoomSettingFragment
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The room side panels and sheets: settings, effect switches and a blacklisted user's actions. */
@RunWith(RobolectricTestRunner::class)
class RoomPanelsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own backend, which
     * `tearDown` stops.
     */
    private val backend = GamesBackend()

    @After
    fun tearDown() {
        backend.stop()
        SharedPreferenceUtil.user = ""
        SharedPreferenceUtil.newMessageNotify = ""
        // `refreshUser` runs after the stored user is cleared, so later tests start without the
        // user set by the effect test.
        AppUtil.refreshUser()
    }

    @Test
    fun settingsPanelLoadsTheRoomAndSavesIt() {
        // The value `openRoom` returns is both the panel's room and part of the expected room
        // name.
        val room = backend.server.openRoom(SharedPreferenceUtil.token)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var saved: GameRoomBean.RoomInfoBean? = null
        val panel = RoomSettingPopup(activity, room) { saved = it }.showPopup()
        var name: EditText? = null
        // The fragment and its field may not exist yet, so each pass looks them up again and keeps
        // the last field found.
        assertTrue(idleUntil {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_rs) as? RoomSettingFragment
            name = fragment?.view?.findViewById(R.id.room_name_edit)
            name?.text?.isNotEmpty() == true
        })
        assertEquals("房间 $room", name!!.text.toString())

        name!!.setText("周五开黑")
        // The password field and save button are found from the root of the name field's view
        // tree, which they share.
        val root = name!!.rootView
        root.findViewById<EditText>(R.id.password_edit).setText("4321")
        root.findViewById<View>(R.id.save_btn).performClick()
        assertTrue(idleUntil { saved != null })
        assertEquals("周五开黑", saved?.roomName)
        // The password reaches the callback Base64-encoded: "4321" encodes to "NDMyMQ==".
        assertEquals("NDMyMQ==", saved?.password)
        panel.dismiss()
        // `dismiss()` completes later, so the wait ends only once `isDismiss` turns true.
        assertTrue(idleUntil { panel.isDismiss })
    }

    // A cover list from nothing (no data in the answer) offers one upload slot, in the room settings panel and in my room's edit.
    @Test
    fun aCoverListFromNothingHasOneUploadSlot() {
        val room = backend.server.openRoom(SharedPreferenceUtil.token)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val panel = RoomSettingPopup(activity, room) {}.showPopup()
        var fragment: RoomSettingFragment? = null
        assertTrue(idleUntil {
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_rs) as? RoomSettingFragment
            // A list with no covers shows one entry, the upload slot, so size 1 means the list has
            // loaded.
            covers(fragment?.view?.findViewById(R.id.cover_recycler_view))?.data?.size == 1
        })
        // `updateCoverList(null)` rebuilds the list from no data; the only entry left has id -1,
        // the upload slot.
        fragment!!.updateCoverList(null)
        assertEquals(listOf(-1), covers(fragment!!.requireView().findViewById(R.id.cover_recycler_view))!!.data.map { it.id })

        val edit = RoomEditPopup(activity, room).showPopup()
        // RoomEditPopup is expected to behave the same way on its own cover list.
        assertTrue(idleUntil { covers(edit.findViewById(R.id.cover_rv))?.data?.size == 1 })
        edit.updateCoverList(null)
        assertEquals(listOf(-1), covers(edit.findViewById(R.id.cover_rv))!!.data.map { it.id })
        // dismissed, they stop hearing the crop results of later screens
        edit.dismiss()
        panel.dismiss()
        assertTrue(idleUntil { edit.isDismiss && panel.isDismiss })
    }

    /**
     * The adapter's item type is erased at runtime, so only the adapter class is checked. Any
     * other adapter, or a null list, gives null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun covers(list: RecyclerView?) = list?.adapter as? BaseQuickAdapter<CoverBean, *>

    @Test
    fun effectSwitchFollowsTheSavedSettingAndReportsChanges() {
        // The stored user (uid 7) and `blockBanner` 0 are the saved settings the switch is
        // expected to follow; with these values the switch opens checked.
        SharedPreferenceUtil.user = GsonUtils.toJson(User(uid = 7))
        AppUtil.refreshUser()
        SharedPreferenceUtil.newMessageNotify = GsonUtils.toJson(NewMessageNotifyBean(blockBanner = 0))
        val host = Robolectric.buildActivity(PkRoomActivity::class.java).setup().get()

        val popup = RoomSpecialEffectPopup(host)
        var changes = 0
        // Counts each switch change the popup reports.
        popup.switchBlockListener = { changes++ }
        popup.showPopup()
        // The wait's result is not asserted; the next lines fail if the switch never appeared.
        idleUntil { popup.findViewById<Switch>(R.id.switch_game_voice) != null }
        val switch = popup.findViewById<Switch>(R.id.switch_game_voice)
        assertTrue(switch.isChecked)
        // Opening the popup alone reports no change.
        assertEquals(0, changes)
        // `setSwitchChecked(1)` turns the switch off and reports exactly one change.
        popup.setSwitchChecked(1)
        assertFalse(switch.isChecked)
        assertEquals(1, changes)

        popup.dismiss()
        assertTrue(idleUntil { popup.isDismiss })
        // The landscape variant is expected to open checked as well.
        val landscape = RoomSpecialEffectLandscapePopup(host)
        landscape.showPopup()
        idleUntil { landscape.findViewById<Switch>(R.id.switch_game_voice) != null }
        assertTrue(landscape.findViewById<Switch>(R.id.switch_game_voice).isChecked)
        landscape.dismiss()
    }

    @Test
    fun blacklistedUserOffersUnblockAndCloses() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The third argument marks the user as already blacklisted, so the block row shows the
        // unblock label.
        val popup = RoomUserActionPopup(activity, RoomBlackListBean.Rows(userId = 55, nickname = "小红"), true)
        popup.showPopup()
        idleUntil { popup.findViewById<TextView>(R.id.room_user_black) != null }

        val block = popup.findViewById<TextView>(R.id.room_user_black)
        assertEquals("移出黑名单", block.text.toString())
        block.performClick()
        // The unblock answer arrives asynchronously. Once its toast shows, the popup is expected
        // to have closed.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "已移出黑名单" })
        assertFalse(popup.isShow)

        // With false, the user is not on the blacklist, so the same row shows the block label
        // instead.
        val other = RoomUserActionPopup(activity, RoomBlackListBean.Rows(userId = 56, nickname = "小蓝"), false)
        other.showPopup()
        assertEquals("拉黑", other.findViewById<TextView>(R.id.room_user_black).text.toString())
        other.findViewById<View>(R.id.room_user_report).performClick()
        // Reporting the user is expected to show the `chat_report_done` string as a toast.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_report_done) })
        // The popup is shown once more so the cancel button is tapped on an open popup, which must
        // then close.
        other.showPopup()
        other.findViewById<View>(R.id.room_user_cancel).performClick()
        assertTrue(idleUntil { !other.isShow })
    }
}
