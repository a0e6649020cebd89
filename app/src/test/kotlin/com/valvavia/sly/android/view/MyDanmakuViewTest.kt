/*
 * Calls two MyDanmakuView helpers directly on a view built from the application context:
 * buildIconSpannable for the icon-plus-text spannable and loadScaledBitmap for the icon size.
 */
package com.valvavia.sly.android.view

import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An icon danmaku is the 16 dp icon followed by the trimmed message. */
@RunWith(RobolectricTestRunner::class)
class MyDanmakuViewTest {

    @Test
    fun iconDanmakuPutsTheIconBeforeTheMessage() {
        val view = MyDanmakuView(RuntimeEnvironment.getApplication())

        // The message is trimmed and placed after the word bitmap and a space, so the text is 6 +
        // 1 + 4 = 11 characters long.
        val text = view.buildIconSpannable(ColorDrawable(), "  余额不足 ")
        assertEquals("bitmap 余额不足", text.toString())
        // Exactly one LazyDrawableSpan covers characters 0 to 6. It is inclusive-exclusive, so
        // text inserted at its end does not join the span.
        val spans = text.getSpans(0, text.length, MyDanmakuView.LazyDrawableSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals(0, text.getSpanStart(spans[0]))
        assertEquals("bitmap".length, text.getSpanEnd(spans[0]))
        assertEquals(Spanned.SPAN_INCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[0]))

        // The icon resource comes back scaled to a 16 dp square, matched through SizeUtils.dp2px
        // at the test device's density.
        val icon = view.loadScaledBitmap(R.drawable.icon_no_enough)!!
        assertEquals(SizeUtils.dp2px(16f), icon.width)
        assertEquals(SizeUtils.dp2px(16f), icon.height)
    }
}
