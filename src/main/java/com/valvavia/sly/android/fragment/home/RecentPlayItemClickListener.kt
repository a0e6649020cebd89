/*
 * Opens the target page for a recently played game when its list item is clicked, passing the game
 * id and association type in a Bundle.
 */
package com.valvavia.sly.android.fragment.home

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.StBaseAdapter
import com.valvavia.sly.android.bean.RecentPlayBean

/**
 * 最近玩过的游戏道场的点击事件
 */
internal class RecentPlayItemClickListener(private val fragment: MobileGameAreaFragment) : StBaseAdapter.OnItemClickCallback() {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItemOrNull gives null for an out-of-range position, and null fails the type check
        // below.
        val data = adapter.getItemOrNull(position)
        // Items that are not a DataBean, or are not available, are ignored.
        if (data is RecentPlayBean.DataBean && data.available) {
            (fragment.activity as? SlyActivity)?.jumpTo(1, Bundle().apply {
                // A null associated_type falls back to 1.
                putInt("associated_type", data.associated_type ?: 1)
                putLong("gameId", data.id)
            })
        }
    }
}
