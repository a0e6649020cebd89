/*
 * Confirms clearing the play record: only a click on the btn_ok view calls
 * HttpUtil.clearPlayRecord for the given activity; other views do nothing.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.R
import listener.OnViewClickListener

class RecentPlayGameClearConfirmListener(private val activity: RecentPlayGameActivity) :
    OnViewClickListener() {
    override fun onViewClick(v: View?) {
        if (v?.id == R.id.btn_ok) {
            HttpUtil.clearPlayRecord(activity, -3)
        }
    }
}
