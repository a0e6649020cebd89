/*
 * Binds one play-record row: the record number, start time, game name and formatted play time. It
 * also hides item_value_02 when the game is available. Cost display starts with all five cost
 * views hidden. A free record shows only a fixed label. Otherwise each cost entry reveals the view
 * matching its type and writes its text. A final pass adds "+" before the views that follow the
 * first visible one in the order special, free, money, give, yoodo.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.PlayRecordBean
import com.valvavia.sly.android.util.AppUtil

/**
 * <pre>
 *     @描述: 　游戏游玩记录页面
 * <pre/>
 */
class GamePlayRecordsAdapter(layoutResId: Int, data: MutableList<PlayRecordBean.DataBean>?) :
    BaseQuickAdapter<PlayRecordBean.DataBean, BaseViewHolder>(
        layoutResId, data
    ),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, dataBean: PlayRecordBean.DataBean) {
        holder.setText(R.id.item_value_01, "记录编号：" + dataBean.consume_no.toString() + "")
        holder.setText(R.id.item_value_04, dataBean.start_at)
        holder.setText(R.id.item_value_03, dataBean.game_name)
        holder.setText(R.id.item_value_05, AppUtil.formatDuration(dataBean.play_time))
        // setGone with true hides the view, so item_value_02 is shown only when game_available is
        // false.
        holder.setGone(R.id.item_value_02, dataBean.game_available)

        // All five cost views are hidden on every bind because holders are recycled. Only entries
        // in this record may show them again.
        holder.setGone(R.id.item_value_special, true)
        holder.setGone(R.id.item_value_free, true)
        holder.setGone(R.id.item_value_money, true)
        holder.setGone(R.id.item_value_give, true)
        holder.setGone(R.id.item_value_yoodo, true)
        // A free record shows the fixed label and leaves every cost view hidden.
        if (dataBean.is_free) {
            holder.setText(R.id.item_game_cost, "已享任意畅玩")
        } else {
            holder.setText(R.id.item_game_cost, "消耗：")
            // A null cost list shows only the "消耗：" label. Types other than 1, 2, 3, 4 and 8 are
            // ignored, and a repeated type overwrites the earlier text in the same view.
            if (dataBean.cost != null) for (costCategory in dataBean.cost!!) {
                when (costCategory.type) {
                    1 -> {
                        holder.setGone(R.id.item_value_free, false)
                        holder.setText(R.id.item_value_free, costCategory.text)
                    }

                    2 -> {
                        holder.setGone(R.id.item_value_money, false)
                        holder.setText(R.id.item_value_money, costCategory.text)
                    }

                    3 -> {
                        holder.setGone(R.id.item_value_yoodo, false)
                        holder.setText(R.id.item_value_yoodo, costCategory.text)
                    }

                    4 -> {
                        holder.setGone(R.id.item_value_special, false)
                        holder.setText(R.id.item_value_special, costCategory.text)
                    }

                    8 -> {
                        holder.setGone(R.id.item_value_give, false)
                        holder.setText(R.id.item_value_give, costCategory.text)
                    }
                }
            }

            val specialTextView = holder.getView<TextView>(R.id.item_value_special)
            val freeTextView = holder.getView<TextView>(R.id.item_value_free)
            val moneyTextView = holder.getView<TextView>(R.id.item_value_money)
            val freeGiveTextView = holder.getView<TextView>(R.id.item_value_give)
            val yooDoTextView = holder.getView<TextView>(R.id.item_value_yoodo)

            // The first visible view in this chain gets no "+", and every view after it does. For
            // example, with money and yoodo shown, money keeps its text and yoodo reads "+"
            // followed by its text, so the visible parts join as a sum.
            if (specialTextView.visibility == View.VISIBLE) {
                freeTextView.text = "+" + freeTextView.text
                moneyTextView.text = "+" + moneyTextView.text
                freeGiveTextView.text = "+" + freeGiveTextView.text
                yooDoTextView.text = "+" + yooDoTextView.text
            } else if (freeTextView.visibility == View.VISIBLE) {
                moneyTextView.text = "+" + moneyTextView.text
                freeGiveTextView.text = "+" + freeGiveTextView.text
                yooDoTextView.text = "+" + yooDoTextView.text
            } else if (moneyTextView.visibility == View.VISIBLE) {
                freeGiveTextView.text = "+" + freeGiveTextView.text
                yooDoTextView.text = "+" + yooDoTextView.text
            } else if (freeGiveTextView.visibility == View.VISIBLE) {
                yooDoTextView.text = "+" + yooDoTextView.text
            }
        }
    }
}
