/*
 * Asks the fragment to refresh its tabs whenever a tab is selected or reselected. Unselection is
 * ignored.
 */
package com.valvavia.sly.android.fragment.home

import com.google.android.material.tabs.TabLayout

internal class TabSelectedListener(private val fragment:MobileGameAreaFragment) : TabLayout.OnTabSelectedListener {

    /**
     * The caller must set this, otherwise refreshTabs receives null.
     */
    var tabLayout: TabLayout? = null

    override fun onTabReselected(tab: TabLayout.Tab?) {
        fragment.refreshTabs(tabLayout)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        fragment.refreshTabs(tabLayout)
    }
}
