package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R

// The views of layout fragment_home that the code reaches by id, found in the fragment's view.

val Fragment.market_tv: LinearLayout
    get() = requireView().findViewById(R.id.market_tv)

val Fragment.message_img: ImageView
    get() = requireView().findViewById(R.id.message_img)

val Fragment.sign_img: ImageView
    get() = requireView().findViewById(R.id.sign_img)

val Fragment.tab_layout: TabLayout
    get() = requireView().findViewById(R.id.tab_layout)

val Fragment.view_pager: ViewPager2
    get() = requireView().findViewById(R.id.view_pager)
