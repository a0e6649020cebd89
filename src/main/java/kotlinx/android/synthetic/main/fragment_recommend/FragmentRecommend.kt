/*
 * The views of layout fragment_recommend by their ids, read from a fragment's view (what the
 * Kotlin Android Extensions plugin generated for `kotlinx.android.synthetic.main.fragment_recommend.*`).
 * As with the plugin, a view that is not there (no view yet, or no such id) reads as null.
 */
package kotlinx.android.synthetic.main.fragment_recommend

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R

val Fragment.nestedScrollView: NestedScrollView get() = findSyntheticView(R.id.nestedScrollView)

val Fragment.swipeRefreshLayout: SmartRefreshLayout get() = findSyntheticView(R.id.swipeRefreshLayout)

/**
 * The plugin's properties had platform types: null passes through to the caller, whose `?.` calls
 * skip it. The unchecked cast keeps that.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.findSyntheticView(id: Int): T = view?.findViewById<View>(id) as T
