/*
 * Renders the daily sign-in reward rows from R.layout.item_game_sign. Each row shows the reward
 * image, a day label taken from its position and the reward title. The status view's text, color
 * and background follow item.status. Taps on tv_sign_status go to the adapter's child-click
 * listener. The two button backgrounds are lazy Drawables shared by all rows.
 */
package com.valvavia.sly.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameSignBean
import com.valvavia.sly.android.common.ImageLoader

class GameSignAdapter : BaseQuickAdapter<GameSignBean, BaseViewHolder>(R.layout.item_game_sign) {
    init {
        // Registering the id routes taps on the status view to the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.tv_sign_status)
    }

    override fun convert(holder: BaseViewHolder, item: GameSignBean) {
        ImageLoader
            .display(context, item.image ?: "", 0, 0, holder.getView<ImageView>(R.id.iv_reward))
        // The day comes from the bound position, not the item, so position 0 reads "第1天".
        holder.setText(R.id.tv_title, "第" + (holder.bindingAdapterPosition + 1) + "天")
        holder.setText(R.id.tv_reward_name, item.title)
        // The lock overlay is hidden on every bind, and only status 0 shows it again.
        holder.setGone(R.id.fl_lock, true)
        // Status values other than 0, 1 and 2 leave the status view's text, color and background
        // as an earlier bind left them.
        when (item.status) {
            0 -> {
                val status = holder.getView<TextView>(R.id.tv_sign_status)
                status.text = "待解锁"
                status.setTextColor(Color.parseColor("#7E89A0"))
                status.background = null
                holder.setVisible(R.id.fl_lock, true)
            }

            1 -> {
                val status = holder.getView<TextView>(R.id.tv_sign_status)
                status.text = "领取奖励"
                status.setTextColor(Color.WHITE)
                status.background = mRewardEnableBg
            }

            2 -> {
                val status = holder.getView<TextView>(R.id.tv_sign_status)
                status.text = "已领取"
                status.setTextColor(Color.parseColor("#8997B5"))
                status.background = mRewardUnEnableBg
            }
        }
    }

    // 按钮可以领取背景
    val mRewardEnableBg: Drawable by lazy {
        // Created once, on first use, from ActivityUtils.getTopActivity(). A null result throws. The same Drawable
        // instance is set on every row.
        ActivityUtils.getTopActivity()!!.getDrawable(R.drawable.btn_storage_signed)!!
    }

    // 按钮不可以点击背景
    val mRewardUnEnableBg: Drawable by lazy {
        ActivityUtils.getTopActivity()!!.getDrawable(R.drawable.btn_storage_unsign)!!
    }
}
