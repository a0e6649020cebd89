package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.UserOrderBean
import com.valvavia.sly.android.fragment.OrderRecordsFragment

class UserOrderCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<UserOrderBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<UserOrderBean>?, target: BaseView?) {
        when (target) {
            is OrderRecordsFragment -> target.bindOrders(item)
        }
    }
}
