package com.valvavia.sly.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a ViewPager2 from a list of ready-made fragments. The owner may swap the list; each page
 * is known by its fragment, so a page whose fragment left the list is dropped and a new fragment
 * gets a page of its own.
 */
class MyViewPager2Adapter : FragmentStateAdapter {

    private val fragments = mutableListOf<Fragment>()

    constructor(fragment: Fragment) : super(fragment)

    constructor(activity: FragmentActivity) : super(activity)

    fun getFragments(): List<Fragment> {
        return fragments
    }

    fun setFragments(fragments: Array<Fragment>) {
        this.fragments.clear()
        this.fragments.addAll(fragments)
        notifyDataSetChanged()
    }

    fun addFragments(vararg fragments: Fragment) {
        this.fragments.addAll(fragments)
        notifyDataSetChanged()
    }

    fun clearFragments() {
        fragments.clear()
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun getItemId(position: Int): Long {
        return System.identityHashCode(fragments[position]).toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { System.identityHashCode(it).toLong() == itemId }
    }
}
