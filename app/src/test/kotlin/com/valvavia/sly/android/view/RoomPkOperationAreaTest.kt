package com.valvavia.sly.android.view

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.fragment.room.pk.PKOperDTPortraitFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S4.27: the PK operation panel shows a tab's panel, red dots and its portrait or landscape form. */
@RunWith(RobolectricTestRunner::class)
class RoomPkOperationAreaTest {

    @Test
    fun showsTabsDotsAndOrientation() {
        val activity = Robolectric.buildActivity(PkRoomActivity::class.java).setup().get()
        val area = LayoutInflater.from(activity).inflate(R.layout.view_room_pk_operation_area, null) as RoomPkOperationArea
        area.bindHostActivity(activity)
        // The panel lays itself out in a ConstraintLayout (under the video, or pinned to the end).
        val parent = ConstraintLayout(activity)
        parent.addView(area, ConstraintLayout.LayoutParams(0, 0))
        activity.findViewById<FrameLayout>(android.R.id.content).addView(parent)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("PKOperDTPortraitFragment") is PKOperDTPortraitFragment)

        area.accept(Pair(1, 2))
        assertNotNull(area.findViewById<RadioButton>(R.id.rb_task).compoundDrawables[2])
        area.accept(Pair(1, 0))
        assertNull(area.findViewById<RadioButton>(R.id.rb_task).compoundDrawables[2])

        area.updateUI(false, true, true, true, true, 0)
        assertEquals(View.GONE, area.findViewById<View>(R.id.pk_setting).visibility)
        assertEquals(View.VISIBLE, area.findViewById<View>(R.id.rb_setting).visibility)
        assertEquals(View.VISIBLE, area.visibility)
    }
}
