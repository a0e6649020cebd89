/*
 * Opens the home page through HomeScreenSupport and clicks tab views. It checks the ViewPager2
 * page and the URL the VIP page's WebView loaded. On a repeated tap of the shown tab, it checks
 * that the WebView reloaded exactly once.
 */
package com.valvavia.sly.android.fragment

import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.home.YsGameFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From MainActivity's start the home tabs are 推荐 and the zones whose sections the server
 * serves; browse them; a second tap on the shown tab refreshes its page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    private val screen = HomeScreenSupport()

    @After
    fun close() {
        screen.close()
    }

    @Test
    fun tabsBrowseThePagesAndATapAgainRefreshes() {
        val home = screen.open()
        // take(3) leaves room for tabs after the first three, which depend on app config.
        assertEquals(listOf("推荐", "VIP专区", "手游专区"), screen.tabTitles().take(3))

        val pager = home.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // Clicking the tab's own view goes through TabLayout the way a user tap does. settle then
        // lets the new page's requests and posted work run.
        screen.tabLayout().getTabAt(1)!!.view.performClick()
        screen.settle()
        assertEquals(1, pager.currentItem)
        // The VIP page is looked up among the home fragment's children, and single fails if it is
        // missing or doubled.
        val vip = home.childFragmentManager.fragments.filterIsInstance<YsGameFragment>().single()
        val web = vip.requireView().findViewById<WebView>(R.id.ys_game_web)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/home/vip"))

        // A second tap on the tab already selected keeps the same page and must reload the
        // WebView, counted by the shadow's reloadInvocations.
        screen.tabLayout().getTabAt(1)!!.view.performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(1, shadowOf(web).reloadInvocations)

        screen.tabLayout().getTabAt(2)!!.view.performClick()
        screen.settle()
        assertEquals(2, pager.currentItem)
    }
}
