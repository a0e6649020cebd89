package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.enum_.RecommendTopType
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import listener.OnViewClickListener
import android.view.View
import java.lang.ref.WeakReference

/**
 * The fixed entries at the top of the recommend feed: good games, the market, the welfare centre
 * and all games. A tap is handled by the recommend page that holds the header.
 */
class ComponentFixedHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var mHostFragment: WeakReference<RecommendFragmentV2>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_component_fixed_header, this, true)
        bindEntry(R.id.fixed_good_game, RecommendTopType.GOOD_GAME)
        bindEntry(R.id.fixed_third_market, RecommendTopType.THIRD_MARKET)
        bindEntry(R.id.fixed_wall_center, RecommendTopType.WALL_CENTER)
        bindEntry(R.id.fixed_all_game, RecommendTopType.ALL_GAME)
    }

    private fun bindEntry(id: Int, type: RecommendTopType) {
        findViewById<TextView>(id).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                mHostFragment?.get()?.onTopTypeClick(type, v)
            }
        })
    }
}
