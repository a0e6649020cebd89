package com.valvavia.sly.android.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The home page as MainActivity starts it, against the backend stand-in, once its tabs (推荐 and
 * the sections the stand-in serves) are up.
 */
class HomeScreenSupport {

    class HomeHost : BaseActivity()

    val backend = BackendServer(0)
    private lateinit var controller: ActivityController<MainActivity>
    lateinit var host: MainActivity
    lateinit var home: HomeFragment

    fun open(): HomeFragment {
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        host = controller.get()
        home = host.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { tabTitles().containsAll(listOf("VIP专区", "手游专区")) }
        settle()
        return home
    }

    fun close() {
        controller.pause().stop().destroy()
        backend.stop()
    }

    /**
     * Lets the requests in flight answer (the stand-in refuses the paths it does not serve) and
     * the main thread run what they posted.
     */
    fun settle() {
        repeat(20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun tabLayout(): TabLayout = home.requireView().findViewById(R.id.tab_layout)

    fun tabTitles(): List<String> {
        val tabs = tabLayout()
        return (0 until tabs.tabCount).map {
            tabs.getTabAt(it)?.customView?.findViewById<TextView>(R.id.tv_top_item)?.text.toString()
        }
    }

    fun recommend(): RecommendFragmentV2 = home.childFragmentManager.fragments.filterIsInstance<RecommendFragmentV2>().single()

    /** The component views of the recommend feed, top to bottom. */
    fun feed(): List<View> = recommend().requireView().findViewById<ViewGroup>(R.id.layout_container).children.toList()
}
