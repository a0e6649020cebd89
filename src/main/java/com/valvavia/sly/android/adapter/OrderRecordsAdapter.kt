package com.valvavia.sly.android.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserOrderBean

/**
 * The user's orders, one a row: what was bought, the order number, its time and price; an order
 * with details to open shows an arrow.
 */
class OrderRecordsAdapter(layoutResId: Int, data: MutableList<UserOrderBean.DataBean>?) :
    StBaseAdapter<UserOrderBean.DataBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UserOrderBean.DataBean) {
        holder.setText(R.id.order_title_tv, item.title)
        holder.setText(R.id.order_no_tv, "订单号：" + (item.order_no ?: ""))
        holder.setText(R.id.order_time_tv, item.created_at)
        holder.setText(R.id.order_price_tv, item.price)
        holder.setGone(R.id.order_arrow_img, !item.itemable)
    }
}
