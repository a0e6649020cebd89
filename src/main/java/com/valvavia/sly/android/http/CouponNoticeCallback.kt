/*
 * Passes the coupon notice answer to MainActivity through updateCouponNotice.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.bean.CouponNoticeBean

class CouponNoticeCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<CouponNoticeBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<CouponNoticeBean>?, target: BaseView?) {
        // Only MainActivity takes it; the item, possibly null, is not inspected here.
        when (target) {
            is MainActivity -> target.updateCouponNotice(item)
        }
    }
}
