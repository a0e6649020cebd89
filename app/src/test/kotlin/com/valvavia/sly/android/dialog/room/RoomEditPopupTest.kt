package com.valvavia.sly.android.dialog.room

import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.games.deliverCrop
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S3.34: editing my room loads its settings and lists a cover uploaded, and saving sends them and reports the saved room. */
@RunWith(RobolectricTestRunner::class)
class RoomEditPopupTest {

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

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun loadsTheRoomAndSavesTheEdit() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var saved: com.valvavia.sly.android.bean.GameRoomBean.RoomInfoBean? = null
        val popup = RoomEditPopup(activity, "8001") { saved = it }.showPopup()
        shadowOf(Looper.getMainLooper()).idle()
        val name = popup.findViewById<EditText>(R.id.et_room_name)

        await { name.text.isNotEmpty() }
        assertEquals("房间 8001", name.text.toString())
        assertTrue(popup.findViewById<LinearLayout>(R.id.room_public).isSelected)

        deliverCrop(activity, RoomEditPopup.requestCodeCrop, "mine.jpg")
        @Suppress("UNCHECKED_CAST")
        val covers = popup.findViewById<RecyclerView>(R.id.cover_rv).adapter as BaseQuickAdapter<CoverBean, *>
        await { covers.data.any { it.coverImgUrl == "/static/upload/mine.jpg" } }
        assertEquals(0, covers.data.single().status)

        name.setText("周末开黑")
        popup.findViewById<EditText>(R.id.et_room_pw).setText("1234")
        popup.findViewById<android.view.View>(R.id.save_btn).performClick()

        await { saved != null }
        assertEquals("周末开黑", saved?.roomName)
        assertEquals("MTIzNA==", saved?.password)
    }
}
