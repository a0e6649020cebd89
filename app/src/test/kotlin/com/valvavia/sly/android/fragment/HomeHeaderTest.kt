/*
 * Exercises the home header and the recommend page header through HomeScreenSupport. Each test
 * clicks their views and reads the Intent each click starts. tap finds a view in the home
 * fragment, clicks it and returns the next activity Robolectric recorded, so each assertion reads
 * the click just made. close tears the screen down and clears the token, because one test signs in
 * and another depends on being signed out.
 */
package com.valvavia.sly.android.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.CommonActivity2
import com.valvavia.sly.android.activity.LoginActivity
import com.valvavia.sly.android.activity.MessageActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HomeHeaderTest {

    private val screen = HomeScreenSupport()

    @After
    fun close() {
        screen.close()
        SharedPreferenceUtil.token = ""
    }

    /**
     * nextStartedActivity is consumed when read, so each tap reads exactly the intent its own
     * click started. A click that starts nothing yields null and the caller's assertion fails.
     */
    private fun tap(id: Int): Intent {
        screen.home.requireView().findViewById<View>(id).performClick()
        return shadowOf(screen.host).nextStartedActivity
    }

    // The home header shows the three tabs whole beside its entries, and opens the
    // welfare center, the messages and the market page.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHeaderOpensWelfareMessagesAndTheMarket() {
        screen.open()
        val tabs = screen.tabLayout()
        // Selects the tabs from last to first. After each selection the tab strip must stay
        // unscrolled, with the third tab's right edge inside the layout, at the 360dp width set by
        // @Config.
        for (i in 2 downTo 0) {
            tabs.getTabAt(i)!!.select()
            // Selection posts its layout and scroll work, and idling runs that work before scrollX
            // is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(tabs.scrollX == 0 && tabs.getTabAt(2)!!.view.right <= tabs.width)
        }
        // Both URLs are built from the baseUrl that HomeScreenSupport points at the test backend,
        // so the check holds on any port.
        assertEquals("${SharedPreferenceUtil.baseUrl}/welfareCenter", tap(R.id.sign_img).getStringExtra(WebViewActivity.URL_KEY))
        assertEquals(MessageActivity::class.java.name, tap(R.id.message_img).component?.className)

        // Visibility is asserted on its own because performClick fires the listener even on a view
        // that is not shown.
        assertEquals(View.VISIBLE, screen.home.requireView().findViewById<View>(R.id.market_tv).visibility)
        val market = tap(R.id.market_tv)
        assertEquals(BridgeWebViewActivity::class.java.name, market.component?.className)
        assertEquals("${SharedPreferenceUtil.baseUrl}/h5/market", market.getStringExtra(BridgeWebViewActivity.EXTRA_URL))
    }

    // The recommend header: search, good games, market, welfare center, all games, the top ad.
    @Test
    fun theRecommendHeaderOpensItsPages() {
        screen.open()
        // settle after open lets the recommend page's requests answer before its header views are
        // tapped.
        screen.settle()
        // The token is set only after the page has loaded, so only the clicks below run as the
        // signed-in account.
        SharedPreferenceUtil.token = screen.backend.signIn("13800007000")
        assertEquals(SearchActivity::class.java.name, tap(R.id.layout_search).component?.className)
        assertEquals("GoodGame", tap(R.id.fixed_good_game).getStringExtra("page"))
        assertEquals("${SharedPreferenceUtil.baseUrl}/h5/market", tap(R.id.fixed_third_market).getStringExtra(BridgeWebViewActivity.EXTRA_URL))
        assertEquals("${SharedPreferenceUtil.baseUrl}/welfareCenter", tap(R.id.fixed_wall_center).getStringExtra(WebViewActivity.URL_KEY))
        val all = tap(R.id.fixed_all_game)
        assertEquals(CommonActivity2::class.java.name, all.component?.className)
        assertEquals("allGame", all.getStringExtra("page"))

        // onBannerItemClick is called directly on the recommend fragment. The expected URL is the
        // newcomer page that the top ad served here targets.
        screen.recommend().onBannerItemClick()
        assertEquals("${SharedPreferenceUtil.baseUrl}/activity/newcomer", shadowOf(screen.host).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY))
    }

    // A splash ad tapped before the home page opens is followed then, asking for login first.
    @Test
    fun aPendingSplashAdClickAsksForLogin() {
        // A section with need_login set is saved as the pending splash ad, isSplashAdClick is
        // raised, and the token is cleared so no one is signed in.
        val ad = SectionImageBean.SectionBean(id = 5, title = "开屏", target_type = "1", target_value = "/activity/splash", need_login = true)
        SharedPreferenceUtil.splashAd = GsonUtils.toJson(SectionImageBean("XW_splash_ad", listOf(ad)))
        SharedPreferenceUtil.isSplashAdClick = true
        SharedPreferenceUtil.token = ""
        screen.open()
        // Opening home handles the pending click. With no token it starts LoginActivity rather
        // than the ad's own page, and the pending flag is cleared.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen.host).nextStartedActivity.component?.className)
        assertFalse(SharedPreferenceUtil.isSplashAdClick)
    }
}
