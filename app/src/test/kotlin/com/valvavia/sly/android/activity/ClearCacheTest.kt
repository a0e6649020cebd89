/*
 * Writes a 3 MB file into the app's cache directory and opens the settings list. The screen must
 * show a nonzero size in MB. Clicking clean and confirming the popup must delete the file and show
 * 0MB.
 */
package com.valvavia.sly.android.activity

import android.widget.TextView
import com.valvavia.sly.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The settings list shows how much the caches hold and empties them on confirmation. */
@RunWith(RobolectricTestRunner::class)
class ClearCacheTest {

    @Test
    fun cacheIsMeasuredAndCleared() {
        val blob = File(RuntimeEnvironment.getApplication().cacheDir, "blob.bin").apply { writeBytes(ByteArray(3 * 1024 * 1024)) }
        val shown = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        val size = shown.findViewById<TextView>(R.id.setting_cache_message).text.toString()
        // The shown size is passed as the failure message, so a failed check reports what the
        // screen displayed.
        assertTrue(size, size.endsWith("MB") && size != "0MB")

        shown.findViewById<android.view.View>(R.id.setting_clean_cache).performClick()
        shown.getCurrentPopup()!!.findViewById<android.view.View>(R.id.btn_ok).performClick()

        // No wait follows the confirm, so the delete and the label update must be done by the time
        // the click returns.
        assertFalse(blob.exists())
        assertEquals("0MB", shown.findViewById<TextView>(R.id.setting_cache_message).text.toString())
    }
}
