/*
 * Handles clicks on the real-name popup shown before a deferred payment: only the cancel button
 * with auth type 1 pays with the parameters saved under "pay_params" and removes them, while other
 * clicks and type 2 do nothing.
 */
package com.valvavia.sly.android.activity

import android.view.View

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.NativePayHelper

import listener.OnMyClickListener

class PayCancelClickListener(
    private val authType: Int,
    private val activity: BridgeWebViewActivity
) : OnMyClickListener {

    override fun onClick(v: View?) {
        if (v?.id == R.id.cancel_tv && authType == 1) {
            val helper = NativePayHelper.getInstance()
            helper.pay(
                activity,
                CacheMemoryStaticUtils.get("pay_params") as String
            )
            CacheMemoryStaticUtils.remove("pay_params")
        }
    }
}
