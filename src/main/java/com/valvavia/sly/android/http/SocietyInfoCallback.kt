package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.bean.society.Society

/**
 * A society's card, for the society's home.
 */
class SocietyInfoCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<Society>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<Society>?, target: BaseView?) {
        if (target is SocietyMainActivity) {
            target.onSocietyLoaded(item)
        }
    }
}
