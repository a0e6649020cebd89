/*
 * Attaches a list of games under an anchor view. The adapter holds the rows, and updateData
 * replaces them in place. showPopup stores the width that the base class reads through
 * getPopupWidth.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean

/**
 * A drop-down of game names under a search box; a tap on a game goes to the listener given.
 */
class SearchGamePopup(context: Context, games: List<GameLibraryBean.DataBean>) : AttachPopupView(context) {

    /**
     * The games are copied into a mutable list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private val adapter = SearchGameSpinnerAdapter(games.toMutableList())
    /**
     * Stays 0 until showPopup sets it.
     */
    private var popupWidth = 0

    override fun getImplLayoutId(): Int {
        return R.layout.popup_search_game
    }

    override fun getPopupWidth(): Int {
        return popupWidth
    }

    /**
     * Caps the popup height at this dimension.
     */
    override fun getMaxHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.popup_search_game_max_height)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        adapter.setOnItemClickListener(listener)
    }

    fun updateData(games: List<GameLibraryBean.DataBean>) {
        adapter.setList(games)
    }

    /**
     * Shows the drop-down under anchor, as wide as width.
     */
    fun showPopup(anchor: View, width: Int) {
        // The width is stored before the isShow check, so a call while shown updates the value but
        // does not show the popup again.
        popupWidth = width
        if (isShow) {
            return
        }
        // autoFocusEditText(false) keeps the popup from moving focus to an edit text, and no
        // shadow background is drawn over the screen.
        XPopup.Builder(context)
            .atView(anchor)
            .hasShadowBg(false)
            .autoFocusEditText(false)
            .asCustom(this)
            .show()
    }
}
