/*
 * LoadStatusButton is driven through its invoke operator with a state code, a percent and optional
 * game info. LoadStatusButtonBig is driven through updateStatus with a state code, a name and an
 * optional percent. State 4 shows the percent. State 1 picks retry, update or open by comparing
 * the game info with what installGame registered. resetStatus returns the label to its download
 * text.
 */
package com.valvavia.sly.android.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.fragment.home.installGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A game's download state on the small and the big button (progress, retry, update, open). */
@RunWith(RobolectricTestRunner::class)
class LoadStatusButtonTest {

    @Test
    fun theButtonsFollowTheDownloadState() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = LoadStatusButton(screen, null)
        val label = button.findViewById<TextView>(R.id.tv_status)
        // Calls the view's invoke operator: state 4 with 35 shows "35%" and sets the progress bar
        // to 35.
        button(4, 35, null)
        assertEquals("35%", label.text)
        assertEquals(35, button.findViewById<ProgressBar>(R.id.progress_bar).progress)
        // State 1 for a package that is not installed shows the retry label.
        button(1, 100, GameInfoExt(packageName = "com.sly.mobile.gone", version = "1.0.0"))
        assertEquals("重试", label.text)

        // Registers the package as installed at version 1.0.3, the baseline for the two version
        // comparisons below.
        installGame("com.sly.mobile.old", "1.0.3")
        // Game info 1.2.0 is newer than the installed 1.0.3, so the update label shows. With equal
        // versions the label turns to open and is marked selected.
        button(1, 100, GameInfoExt(packageName = "com.sly.mobile.old", version = "1.2.0"))
        assertEquals("更新", label.text)
        button(1, 100, GameInfoExt(packageName = "com.sly.mobile.old", version = "1.0.3"))
        assertEquals("打开", label.text)
        assertTrue(label.isSelected)
        button.resetStatus()
        assertEquals("下载", label.text)

        val big = LoadStatusButtonBig(screen, null)
        big.updateStatus(4, "nova", 40)
        assertEquals("40%", big.findViewById<TextView>(R.id.tv_status).text)
        assertEquals(View.GONE, big.findViewById<View>(R.id.tv_name).visibility)
        // Without a percent, state 9 shows the update label and reveals the name, upper-cased from
        // nova to NOVA.
        big.updateStatus(9, "nova")
        assertEquals("更新", big.findViewById<TextView>(R.id.tv_status).text)
        assertEquals("NOVA", big.findViewById<TextView>(R.id.tv_name).text)
    }
}
