package com.valvavia.sly.android.dialog.game

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.Popups.PopupBuilder
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameSignAdapter
import com.valvavia.sly.android.bean.GameSignBean
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.ToastUtil

/**
 * 签到奖励 of a game's popup: one reward a day. The reward of the day can be claimed with its
 * button; once claimed the rewards are asked for again, so the next day's shows its new state.
 */
class GameSignPopup(context: Context, private val gameId: Long, private val popupId: Long) :
    CenterPopupView(context), RequestListener {

    private val adapter = GameSignAdapter()

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game_sign
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = GridLayoutManager(context, 4)
            it.adapter = adapter
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val reward = adapter.getItem(position)
            if (view.id == R.id.tv_sign_status && reward.status == 1) {
                HttpUtilV2.applySignAward(this, popupId, reward.id, REQUEST_APPLY)
            }
        }
        findViewById<View>(R.id.close_img).setOnClickListener { dismiss() }
        loadRewards()
    }

    private fun loadRewards() {
        HttpUtilV2.fetchSignAwardList(this, gameId, popupId, 1, DAYS, REQUEST_LIST)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        when (code) {
            REQUEST_LIST -> {
                val data = item?.data as? JsonElement
                val rewards: List<GameSignBean> = if (data != null && data.isJsonArray) {
                    GsonUtils.getGson().fromJson(data, object : TypeToken<List<GameSignBean>>() {}.type)
                } else {
                    emptyList()
                }
                adapter.setList(rewards)
            }
            REQUEST_APPLY -> {
                ToastUtil.show("领取成功")
                loadRewards()
            }
        }
    }

    fun showPopup() {
        PopupBuilder(context)
            .asCustom(this)
            .show()
    }

    companion object {
        private const val DAYS = 7
        private const val REQUEST_LIST = 1
        private const val REQUEST_APPLY = 2
    }
}
