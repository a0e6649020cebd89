/*
 * Hosts a GdArchiveFragment in a bottom sheet behind two tabs. Selecting a tab builds a new
 * fragment for that tab key and gameId and swaps it into archive_container. The fragment's
 * onSelected callback closes the popup, and onDismiss removes whichever fragment is current. The
 * first tab shown depends on type at create time.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.GdArchiveFragment

/**
 * The archives of a game to start it from, under a personal and a trial tab; type 2 opens on the
 * trial tab, any other on the personal one. Choosing an archive starts the game and closes the
 * popup.
 */
@SuppressLint("ViewConstructor")
class GdArchivePopup(context: Context, private val gameId: Long, private val type: Int) : BottomPopupView(context) {

    /**
     * The list order matches tab positions, so tabs[position] maps a selected tab back to its key.
     */
    private val tabs = listOf(GdArchiveFragment.MY_ARCHIVE_TAB, GdArchiveFragment.TRIAL_ARCHIVE_TAB)
    private var fragment: GdArchiveFragment? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_gd_archive
    }

    override fun onCreate() {
        super.onCreate()
        val tabLayout = findViewById<TabLayout>(R.id.archive_tabs)
        // Tabs are added unselected, so no selection happens before the listener is registered;
        // the select call below triggers the first load.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tabs[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        tabLayout.getTabAt(if (type == 2) 1 else 0)?.select()
    }

    private fun showTab(tab: String) {
        // Without a FragmentActivity host, nothing is shown.
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        val args = Bundle().apply {
            putString(GdArchiveFragment.TAB_KEY, tab)
            putLong(GdArchiveFragment.GAME_ID, gameId)
        }
        fragment = GdArchiveFragment.createInstance(args).also {
            it.onSelected = { dismiss() }
            // The commit runs immediately and allows state loss, so the swap still goes through
            // after the host's state has been saved.
            manager.beginTransaction().replace(R.id.archive_container, it).commitNowAllowingStateLoss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        fragment?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
        fragment = null
    }

    fun showPopup() {
        XPopup.Builder(context).isDestroyOnDismiss(true).asCustom(this).show()
    }
}
