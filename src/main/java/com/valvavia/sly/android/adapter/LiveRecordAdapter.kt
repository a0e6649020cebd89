/*
 * Binds one live-room record row with its serial number, mode name, start and end times and
 * formatted duration, and supports load-more paging.
 */
package com.valvavia.sly.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.LiveRecordItem
import com.valvavia.sly.android.util.AppUtil

class LiveRecordAdapter : BaseQuickAdapter<LiveRecordItem, BaseViewHolder>(R.layout.item_room_live_record), LoadMoreModule {

    init {
        // Registers tv_detail so that taps on it reach the adapter's item child click listener
        // instead of the row click.
        addChildClickViewIds(R.id.tv_detail)
    }

    override fun convert(holder: BaseViewHolder, item: LiveRecordItem) {
        holder.setText(R.id.tv_record_id,"记录编号："+item.roomSerial)
        holder.setText(R.id.tv_mode,item.showName)
        holder.setText(R.id.tv_start_time,item.startAt)
        holder.setText(R.id.tv_end_time,item.endAt)
        holder.setText(R.id.tv_total_time,AppUtil.formatDuration(item.liveDuration))
    }
}
