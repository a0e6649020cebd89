/*
 * Opens the settings list and expects the default decoder label 自适应. It then picks 硬解码 in the
 * decoder popup. SlySdk's global game config must then hold decodeType 2, and both this screen and
 * a freshly built one must show the new label.
 */
package com.valvavia.sly.android.activity

import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.sdk.SlySdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The picked video decoder is kept for the games and shown on the settings list. */
@RunWith(RobolectricTestRunner::class)
class DecodeTypeTest {

    @Test
    fun pickedDecoderIsKept() {
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals("自适应", screen.findViewById<TextView>(R.id.setting_gd_message).text.toString())

        screen.findViewById<android.view.View>(R.id.setting_game_decode).performClick()
        val popup = screen.getCurrentPopup()
        assertNotNull(popup)
        // The popup's views get a layout pass first so its items can be found by their text.
        SettingsTestSupport.layout(popup!!)
        // The row holding the text, the text view's parent, is what gets clicked.
        val item = SettingsTestSupport.findText(popup, "硬解码")!!
        (item.parent as android.view.View).performClick()

        assertEquals(2, SlySdk.getGlobalGameConfig()?.decodeType)
        assertEquals("硬解码", screen.findViewById<TextView>(R.id.setting_gd_message).text.toString())
        // A new screen has to read the choice back, which shows it was stored and not only
        // displayed.
        val again = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals("硬解码", again.findViewById<TextView>(R.id.setting_gd_message).text.toString())
    }
}
