package com.valvavia.sly.android.dialog.room

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MainJobsSupport
import com.valvavia.sly.android.activity.MineSettingListActivity
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.games.deliverCrop
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Editing my room loads its settings and lists a cover uploaded, and saving sends them and reports the saved room. */
@RunWith(RobolectricTestRunner::class)
class RoomEditPopupTest {

    private val main = MainJobsSupport()

    @After
    fun close() {
        main.close()
    }

    /**
     * The settings page's room row opens the edit once the page has asked for the user's room
     * (requestConfig, an entry nothing in the app calls).
     */
    private fun editPopup(settings: MineSettingListActivity): RoomEditPopup {
        settings.requestConfig()
        val row = settings.findViewById<View>(R.id.setting_room_info)
        main.waitUntil { row.visibility == View.VISIBLE }
        row.performClick()
        main.waitUntil { main.find(settings.window.decorView, RoomEditPopup::class.java) != null }
        return main.find(settings.window.decorView, RoomEditPopup::class.java)!!
    }

    // From the start: the user's own room is on the settings page ("me" tab), and its edit is kept.
    @Test
    fun loadsTheRoomAndSavesTheEdit() {
        val room = main.backend.openRoom(main.signIn())
        main.open()
        val settings = main.openSettings()
        var popup = editPopup(settings)
        val name = popup.findViewById<EditText>(R.id.et_room_name)
        main.waitUntil { name.text.isNotEmpty() }
        assertEquals("房间 $room", name.text.toString())
        assertTrue(popup.findViewById<LinearLayout>(R.id.room_public).isSelected)

        deliverCrop(settings, RoomEditPopup.requestCodeCrop, "mine.jpg")
        @Suppress("UNCHECKED_CAST")
        val covers = popup.findViewById<RecyclerView>(R.id.cover_rv).adapter as BaseQuickAdapter<CoverBean, *>
        main.waitUntil { covers.data.any { it.coverImgUrl == "${SharedPreferenceUtil.baseUrl}/static/upload/mine.jpg" } }
        assertEquals(0, covers.data.single().status)

        name.setText("周末开黑")
        popup.findViewById<EditText>(R.id.et_room_pw).setText("1234")
        popup.findViewById<View>(R.id.save_btn).performClick()
        main.waitUntil { ShadowToast.getTextOfLatestToast() == "房间信息设置成功" }
        assertEquals("房间信息设置成功", ShadowToast.getTextOfLatestToast())

        popup = editPopup(main.openSettings())
        main.waitUntil { popup.findViewById<EditText>(R.id.et_room_name).text.isNotEmpty() }
        assertEquals("周末开黑", popup.findViewById<EditText>(R.id.et_room_name).text.toString())
    }
}
