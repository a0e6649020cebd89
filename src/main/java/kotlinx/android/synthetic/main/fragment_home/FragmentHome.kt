/*
 * The views of layout fragment_home by their ids, read from a fragment's view (what the Kotlin
 * Android Extensions plugin generated for `kotlinx.android.synthetic.main.fragment_home.*`). As
 * with the plugin, a view that is not there (no view yet, or no such id) reads as null.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R

val Fragment.market_tv: View get() = findSyntheticView(R.id.market_tv)

val Fragment.sign_img: ImageView get() = findSyntheticView(R.id.sign_img)

val Fragment.message_img: ImageView get() = findSyntheticView(R.id.message_img)

val Fragment.tab_layout: TabLayout get() = findSyntheticView(R.id.tab_layout)

val Fragment.view_pager: ViewPager2 get() = findSyntheticView(R.id.view_pager)

/**
 * The plugin's properties had platform types: null passes through to the caller, whose `?.` calls
 * skip it. The unchecked cast keeps that.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.findSyntheticView(id: Int): T = view?.findViewById<View>(id) as T
