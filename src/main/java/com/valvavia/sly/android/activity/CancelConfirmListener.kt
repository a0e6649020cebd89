/*
 * Handles clicks on the cancellation confirm popup: only btn_ok calls HttpUtil.cancelAccount for
 * the held CancelAccountActivity, and other views are ignored.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.R
import listener.OnMyClickListener

class CancelConfirmListener(private val activity: CancelAccountActivity) : OnMyClickListener {
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_ok -> HttpUtil.cancelAccount(activity,"",1)
        }
    }
}
