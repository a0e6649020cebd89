/*
 * Gives a page of a user's gift wall to the gift wall screen; fetchGiftWall uses the page number
 * as the request code.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GiftWallActivity
import com.valvavia.sly.android.bean.GiftWallBean

class GiftWallCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GiftWallBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GiftWallBean>?, target: BaseView?) {
        when (target) {
            is GiftWallActivity -> target.onGiftsLoaded(item)
        }
    }
}
