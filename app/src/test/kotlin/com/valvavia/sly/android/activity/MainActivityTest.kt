/*
 * Checks MainActivity's tab navigation, the intents that open it at a section, Back handling, the
 * public methods other screens call and the tab icons. Each test starts its own BackendServer and
 * builds a fresh activity only after the base URL points at it. idle pumps the main looper while
 * answers come back on other threads. A fragment counts as shown only when it is added and not
 * hidden. Popups are found by a depth-first search of the decor view.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.LottieAnimation
import com.valvavia.sly.android.common.animationList
import com.valvavia.sly.android.common.createDrawable
import com.valvavia.sly.android.dialog.ExitPopup
import com.valvavia.sly.android.dialog.NewGiftPackPopup
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.NoticeOverlayView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The home screen (S1): its bottom tabs and their pages, being opened at a section by other
 * screens, leaving with Back, the calls other code makes on it, and the tabs' Lottie icons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {

    private lateinit var backend: BackendServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read from the controller on every access, so it always names the activity the controller
     * holds.
     */
    private val activity: MainActivity get() = controller.get()

    @Before
    fun setUp() {
        backend = BackendServer(0)
        backend.start()
        // Set before the activity is built, so its startup requests already go to this backend.
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets the startup requests be answered before any test looks at the screen.
        idle()
    }

    @After
    fun tearDown() {
        // Lifecycle steps run in order down to destroy, then the backend is stopped.
        controller.pause().stop().destroy()
        backend.stop()
    }

    /** Runs the main looper until condition holds (answers of the stand-in arrive on other threads). */
    private fun idle(timeoutMs: Long = 3000, condition: () -> Boolean = { true }) {
        // Each round idles the main looper once and then checks condition, with rounds 20 ms apart
        // until timeoutMs has passed. With the defaults that is at most about 150 rounds in 3000
        // ms, and the default condition returns after the first round. A timeout returns without
        // failing, so the next assertion reports it.
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun nav(): BottomNavigationView = activity.findViewById(R.id.nav_view)

    /**
     * Also null for a fragment that is added but hidden, so the previous tab stops counting once
     * another is shown.
     */
    private fun shown(tag: String): Fragment? =
        activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded && !it.isHidden }

    /**
     * Checks root first, then children in index order, depth first; the first match wins, so of
     * two popups of one type, the one earlier in the tree is returned.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun homeScreenHasBottomTabsAndSwitchesThem() {
        val menu = nav().menu
        // The three tab titles are 首页, 游戏库 and 我的 (home, game library and me), in that order.
        assertEquals(listOf("首页", "游戏库", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertNotNull(shown("home"))

        // Tapping a tab: item 1 is the game library, item 2 "me".
        nav().selectedItemId = 2
        idle { shown("my") != null }
        assertNotNull(shown("my"))
        assertEquals(null, shown("home"))

        // navigateToGameLibrary must also check menu item 1, not only show the fragment.
        activity.navigateToGameLibrary()
        idle()
        assertNotNull(shown("gameLibrary"))
        assertTrue(menu.getItem(1).isChecked)

        // switchToSecondTab and navigateToMessageCenter show the fragments tagged room and
        // message.
        activity.switchToSecondTab(Bundle())
        idle()
        assertNotNull(shown("room"))

        activity.navigateToMessageCenter()
        idle()
        assertNotNull(shown("message"))

        activity.navigateToHome(null)
        idle()
        assertNotNull(shown("home"))
        assertTrue(menu.getItem(0).isChecked)
    }

    @Test
    fun otherScreensOpenHomeAtASection() {
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start builds the intent from the other activity, with the flag under is_open_my and the
        // bundle under args.
        MainActivity.start(other, isOpenMy = true, bundle = Bundle().apply { putString("from", "test") })
        val intent: Intent = shadowOf(other).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("is_open_my", false))
        assertEquals("test", intent.getBundleExtra("args")?.getString("from"))

        // The intent reaches the running home screen through newIntent rather than building a
        // second activity.
        controller.newIntent(intent)
        idle()
        assertNotNull(shown("my"))

        // The other two section flags use the keys is_open_community and isOpenGameLib exactly as
        // written.
        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("is_open_community", true))
        idle()
        assertNotNull(shown("community"))

        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("isOpenGameLib", true))
        idle()
        assertNotNull(shown("gameLibrary"))
    }

    @Test
    fun backShowsTheExitActivityOrAsksToPressAgain() {
        // The stand-in has an exit activity (section XW_app_exit): Back shows it.
        activity.onBackPressed()
        idle { find(activity.window.decorView, ExitPopup::class.java) != null }
        val popup = find(activity.window.decorView, ExitPopup::class.java)
        assertNotNull(popup)
        popup!!.dismiss()
        idle()

        // Without an activity, the first Back asks to press again and the second leaves for the
        // launcher.
        activity.showExitDialog(null, "XW_app_exit")
        idle()
        activity.showExitDialog(null, "XW_app_exit")
        val home = shadowOf(activity).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun callsOtherCodeMakesOnTheHomeScreen() {
        // One section, id 7, with a relative image path and target /gift; the calls below all use
        // it.
        val section = ResponseItem(SectionImageBean("XW_app_home_dialog", listOf(
            SectionImageBean.SectionBean(id = 7, title = "礼包", image = "/static/gift.png", target_type = "1", target_value = "/gift")
        )), 0, null, 0L)
        activity.showNewCustomsPackageDialog(section)
        idle()
        assertNotNull(find(activity.window.decorView, NewGiftPackPopup::class.java))

        activity.updateHomeFloatAd(section)
        idle()
        assertNotNull(find(activity.window.decorView, NoticeOverlayView::class.java))

        activity.openSectionGame(section, "XW_home_tab_h5", 0)
        // openSectionGame with XW_home_tab_h5 and index 0 must start CommonActivity2.
        assertEquals(CommonActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // No assertion follows. These calls, one with an empty MessageUnReadBean and one with
        // null, pass as long as they and the idle do not throw.
        activity.onUnReadMessages(ResponseItem(MessageUnReadBean(), 0, null, 0L))
        activity.updateShopSummer(null)
        idle()
    }

    @Test
    fun bottomTabsGetTheirLottieIcons() {
        val menu = nav().menu
        for (i in 0 until menu.size()) {
            // Every menu icon must be a LottieDrawable whose composition has loaded.
            val icon = menu.getItem(i).icon as LottieDrawable
            assertNotNull(icon.composition)
        }
        assertEquals(LottieAnimation.GAME, animationList[1])
        // The xhdpi qualifier gives a density of 2, so the 48 dp icon must be 96 pixels wide.
        val drawable = createDrawable(LottieAnimation.MESSAGE, nav())
        // The 48 dp icon, in pixels of this screen (Lottie scales compositions by the density).
        assertEquals((48 * nav().resources.displayMetrics.density).toInt(), drawable.composition.bounds.width())
    }
}
