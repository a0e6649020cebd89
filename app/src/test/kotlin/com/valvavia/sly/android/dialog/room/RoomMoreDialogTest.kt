/*
 * Shows RoomMoreDialog as a fragment for room 8001, with a listener that logs each callback by
 * name. It then checks the room id label and the copy button's effect on the system clipboard.
 * Last, it checks that the settings row calls `onSettings` and closes the dialog. Sound callbacks
 * are filtered out before the log is compared, so any sound reports do not count against the
 * expected list.
 */
package com.valvavia.sly.android.dialog.room

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room "more" menu shows the room, copies its id and passes the chosen action on. */
@RunWith(RobolectricTestRunner::class)
class RoomMoreDialogTest {

    @Test
    fun copiesTheIdAndPassesActionsOn() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val actions = mutableListOf<String>()
        val dialog = RoomMoreDialog.newInstance("8001", "周末开黑", 1)
        dialog.setListener(object : RoomMoreCallback {
            override fun onReport() { actions.add("report") }
            override fun onSettings() { actions.add("settings") }
            override fun onMute() { actions.add("mute") }
            override fun exit() { actions.add("exit") }
            override fun onSoundChanged(isOpen: Boolean) { actions.add("sound $isOpen") }
        })
        dialog.show(activity.supportFragmentManager, "more")
        // `show()` commits the fragment transaction asynchronously; idling the main looper runs
        // it, so `requireView()` has a view.
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireView()
        assertEquals("房间ID：8001", root.findViewById<TextView>(R.id.room_id_tv).text.toString())
        root.findViewById<android.view.View>(R.id.copy_id_iv).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The primary clip holds what the copy button put there: the bare id, without the label
        // text.
        assertEquals("8001", clipboard.primaryClip?.getItemAt(0)?.text.toString())

        root.findViewById<android.view.View>(R.id.room_settings_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("settings"), actions.filter { !it.startsWith("sound") })
        // Either state counts as the dialog closing or closed after the settings tap.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }
}
