/*
 * Opens the home page through HomeScreenSupport with the game library switch set. It then calls
 * the HomeFragment methods that other screens use and checks the pager page, the red dot's
 * visibility and the activity started. The switch is written to CacheDoubleStaticUtils before open
 * so that the fourth tab exists. close removes the switch so later tests see the default.
 */
package com.valvavia.sly.android.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.CommonActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Other screens drive the home page: pick a tab, open all games, show the red dot. */
@RunWith(RobolectricTestRunner::class)
class HomeDrivenTest {

    /**
     * Holds the MainActivity that open starts. close tears it down and stops its backend after
     * each test.
     */
    private val screen = HomeScreenSupport()

    @After
    fun close() {
        screen.close()
        CacheDoubleStaticUtils.remove(GAME_LIBRARY_SWITCH)
    }

    @Test
    fun otherScreensPickTabsAndShowTheRedDot() {
        // The game library tab is switched on by the app config.
        CacheDoubleStaticUtils.put(GAME_LIBRARY_SWITCH, "1")
        val home = screen.open()
        val pager = home.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // With the switch on, 游戏库 is the fourth title, which is why selectGameLibraryTab lands on
        // index 3.
        assertEquals(listOf("推荐", "VIP专区", "手游专区", "游戏库"), screen.tabTitles())

        home.selectGameLibraryTab()
        assertEquals(3, pager.currentItem)
        home.selectMobileGameTab()
        assertEquals(2, pager.currentItem)
        home.selectTabByName("推荐")
        assertEquals(0, pager.currentItem)
        // A name no tab has goes to the VIP tab.
        home.selectTabByName("nothing")
        // The fallback for an unknown name is index 1, the VIP tab, not the first tab.
        assertEquals(1, pager.currentItem)

        val redDot = home.requireView().findViewById<View>(R.id.red_dot)
        home.setRedDotVisible(true)
        assertEquals(View.VISIBLE, redDot.visibility)
        home.setRedDotVisible(false)
        assertEquals(View.GONE, redDot.visibility)

        // refreshRecommend is checked only by what it starts: CommonActivity2 with page set to
        // allGame.
        home.refreshRecommend()
        val started = shadowOf(screen.host).nextStartedActivity
        assertEquals(CommonActivity2::class.java.name, started.component?.className)
        assertEquals("allGame", started.getStringExtra("page"))
    }

    companion object {
        private const val GAME_LIBRARY_SWITCH = "XW_game_library_switch"
    }
}
