/*
 * Opens GroupBlackConfigPopup on a BaseActivity, toggles two room modes and confirms. It then
 * checks three things: the joined mode ids and the game list held in CacheMemoryStaticUtils, and
 * the RefreshUIEvent code that reaches EventBus. A second popup then resets and confirms, after
 * which the mode key must read back null. The cache is process-wide static state, so `@Before`
 * seeds the game choice and `@After` removes both keys; the EventBus subscriber is likewise
 * registered before each test and unregistered after.
 */
package com.valvavia.sly.android.dialog

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.GBMultiChooseGameAct
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.event.RefreshUIEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The group-black filter keeps the chosen modes and games and asks the relay list to refresh. */
@RunWith(RobolectricTestRunner::class)
class GroupBlackConfigPopupTest {

    /**
     * Keeps the code of the last RefreshUIEvent posted; the code stays null if no event arrives.
     */
    class Listener {
        var code: Int? = null

        @Subscribe
        fun onRefresh(event: RefreshUIEvent) {
            code = event.code
        }
    }

    private val listener = Listener()

    @Before
    fun register() {
        EventBus.getDefault().register(listener)
        // Seeds the multi-choose game cache with one game, id 5, as if it had been picked earlier.
        // Confirming is expected to keep it unchanged.
        CacheMemoryStaticUtils.put(GBMultiChooseGameAct.MULTI_CHOOSE_GAME, arrayListOf(GameLibraryBean.DataBean(id = 5, name = "原神")))
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(listener)
        CacheMemoryStaticUtils.remove(GBMultiChooseGameAct.MULTI_CHOOSE_GAME)
        CacheMemoryStaticUtils.remove("multi_choose_room_mode")
    }

    @Test
    fun keepsTheFilter() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val popup = GroupBlackConfigPopup(host)
        XPopup.Builder(host).asCustom(popup).show()
        // `show()` posts its work to the main looper, so the looper is idled before any view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()

        popup.findViewById<View>(R.id.relay_mode_tv).performClick()
        popup.findViewById<View>(R.id.help_mode_tv).performClick()
        popup.findViewById<View>(R.id.btn_ok).performClick()

        // After the two taps, the mode choice is stored as the ids joined with a comma in
        // ascending order: "2,4".
        assertEquals("2,4", CacheMemoryStaticUtils.get<String>("multi_choose_room_mode"))
        assertEquals(listOf(5L), CacheMemoryStaticUtils.get<ArrayList<GameLibraryBean.DataBean>>(GBMultiChooseGameAct.MULTI_CHOOSE_GAME).map { it.id })
        // 4370 is the code the test expects on the RefreshUIEvent posted when the filter is
        // confirmed.
        assertEquals(4370, listener.code)

        val again = GroupBlackConfigPopup(host)
        XPopup.Builder(host).asCustom(again).show()
        shadowOf(Looper.getMainLooper()).idle()
        // Reset followed by confirm clears the stored mode choice, so the key reads back as null.
        again.findViewById<View>(R.id.btn_reset).performClick()
        again.findViewById<View>(R.id.btn_ok).performClick()
        assertNull(CacheMemoryStaticUtils.get<String>("multi_choose_room_mode"))
    }
}
