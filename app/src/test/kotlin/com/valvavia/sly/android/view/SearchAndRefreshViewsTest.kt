/*
 * Drives SearchUserView and the shared RefreshHeaderTransparent directly. The test sets text on
 * the inner EditText, performs clicks and calls the header's onMoving with chosen pull offsets,
 * then checks what each view reports or shows. The search view is set as the content of a set-up
 * AppCompatActivity, so its views are attached.
 */
package com.valvavia.sly.android.view

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.valvavia.sly.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchAndRefreshViewsTest {

    // Typed text is reported and shows the clear button; clearInput stays silent, the
    // clear button reports the empty text; dark mode turns the text white.
    @Test
    fun searchBoxReportsTextAndClears() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = SearchUserView(activity)
        activity.setContentView(view)
        val reported = mutableListOf<String>()
        // Collects every text the view reports, in order, so both the silent clear and the clear
        // button's report can be checked.
        view.doAfterTextChanged = { reported.add(it) }
        val input = view.findViewById<EditText>(R.id.et_input)
        val clean = view.findViewById<ImageView>(R.id.iv_clean)

        input.setText("ab")
        assertEquals(View.VISIBLE, clean.visibility)
        view.clearInput()
        assertEquals(View.GONE, clean.visibility)
        input.setText("c")
        clean.performClick()
        // There are three reports, not four: the clearInput between the two setText calls adds
        // nothing to the list.
        assertEquals(listOf("ab", "c", ""), reported)

        view.setDarkMode(true)
        assertTrue(view.isDarkMode())
        assertEquals(Color.WHITE, input.currentTextColor)
    }

    // The shared header's frame animation runs while pulled past 20 px and stops once
    // released below 60 px.
    @Test
    fun refreshHeaderAnimatesWhilePulled() {
        // getOrCreate has a nullable result, so !! asserts that the header exists; the frames are
        // read from its loading image.
        val header = RefreshHeaderTransparent.getOrCreate(RuntimeEnvironment.getApplication())!!
        val frames = header.findViewById<ImageView>(R.id.loading_anim_img).drawable as AnimationDrawable

        // The last two arguments stay 60 and 120. Offset 30 while dragging is past 20, so the
        // frames start; on release at 80, which is not below 60, they keep running; on release at
        // 10, below 60, they stop.
        header.onMoving(true, 0.5f, 30, 60, 120)
        assertTrue(frames.isRunning)
        header.onMoving(false, 1f, 80, 60, 120)
        assertTrue(frames.isRunning)
        header.onMoving(false, 0.2f, 10, 60, 120)
        assertFalse(frames.isRunning)
    }
}
