package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.xunwan.R
import listener.OnSimpleClickListener

class RecentPlayGameClearConfirmListener(private val activity: RecentPlayGameActivity) :
    OnSimpleClickListener() {
    override fun onSingleClick(v: View?) {
        // Only the confirm button sends the clear request. Other buttons do nothing here.
        if (v?.id == R.id.btn_ok) {
            HttpUtil.clearPlayRecord(activity, -3)
        }
    }
}
