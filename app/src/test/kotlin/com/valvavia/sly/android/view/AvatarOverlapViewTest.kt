package com.valvavia.sly.android.view

import android.view.View
import com.blankj.utilcode.util.SizeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A row of overlapping avatars shows as many of its three places as there are pictures. */
@RunWith(RobolectricTestRunner::class)
class AvatarOverlapViewTest {

    @Test
    fun showsOneAvatarPerPicture() {
        val row = AvatarOverlapView(RuntimeEnvironment.getApplication(), null)
        assertEquals(View.GONE, row.visibility)

        row.setAvatarList(listOf("https://img.test/a.png", "https://img.test/b.png"))
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), (0 until row.childCount).map { row.getChildAt(it).visibility })
        // Each one sits a step to the right of the one before.
        assertEquals(listOf(0, 1, 2).map { it * SizeUtils.dp2px(16f) },
            (0 until row.childCount).map { (row.getChildAt(it).layoutParams as android.view.ViewGroup.MarginLayoutParams).leftMargin })
    }
}
