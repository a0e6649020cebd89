/*
 * Lists the user's outfits through an OutfitAdapter on games_list_screen. onOutfitListLoaded
 * replaces the list with a response's data, and the 暂无装扮 empty view shows when that list is empty.
 */
package com.valvavia.sly.android.activity.outfit

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.outfit.OutfitAdapter
import com.valvavia.sly.android.bean.outfit.DressNewBean
import com.valvavia.sly.android.http.ResponseItem

/**
 * 我的装扮: the outfits the user owns, the one worn marked.
 */
class MineOutfitSettingActivity : BaseActivity() {

    private val adapter = OutfitAdapter()

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("我的装扮")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // The empty view shows while the adapter holds no items.
        adapter.setEmptyView(createEmptyView(R.drawable.empty_list, "暂无装扮"))
    }

    fun onOutfitListLoaded(item: ResponseItem<List<DressNewBean>>?) {
        // Replaces the list; a null item or null data clears it and brings up the empty view.
        adapter.setList(item?.data)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MineOutfitSettingActivity::class.java))
        }
    }
}
