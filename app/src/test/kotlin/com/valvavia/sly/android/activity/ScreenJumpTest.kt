package com.valvavia.sly.android.activity

import android.os.Bundle
import com.valvavia.sly.android.activity.society.SocietyHonorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S2.2: a target code and its arguments open the screen they name, with those arguments. */
@RunWith(RobolectricTestRunner::class)
class ScreenJumpTest {

    @Test
    fun targetCodesOpenTheirScreens() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        assertTrue(screen.jumpTo(8, Bundle().apply { putString("indexCode", "fan"); putString("targetUserId", "42") }))
        val follows = shadowOf(screen).nextStartedActivity
        assertEquals(FollowsAndFansActivity::class.java.name, follows.component?.className)
        assertEquals(2, follows.getIntExtra(FollowsAndFansActivity.EXTRA_TAB, -1))
        assertEquals("42", follows.getStringExtra(FollowsAndFansActivity.EXTRA_TARGET_USER_ID))

        assertTrue(screen.jumpTo(1002, Bundle().apply { putString("societyNo", "S9") }))
        val honors = shadowOf(screen).nextStartedActivity
        assertEquals(SocietyHonorActivity::class.java.name, honors.component?.className)
        assertEquals("S9", honors.getStringExtra(SocietyHonorActivity.EXTRA_SOCIETY_NO))

        // The opened screen shows its page: the three tabs, the asked-for one chosen.
        val opened = Robolectric.buildActivity(FollowsAndFansActivity::class.java, follows).setup().get()
        val tabs = opened.findViewById<com.google.android.material.tabs.TabLayout>(com.valvavia.sly.android.R.id.sly_tabs)
        assertEquals(3, tabs.tabCount)
        assertEquals(2, tabs.selectedTabPosition)
    }
}
