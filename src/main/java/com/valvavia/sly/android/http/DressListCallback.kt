/*
 * Routes a loaded outfit list to whichever of three screens made the request, and each screen
 * receives the raw response item unchanged.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.activity.outfit.MineOutfitSettingActivity
import com.valvavia.sly.android.bean.outfit.DressNewBean
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.outfit.OutfitShopFragment
import base.BaseView

class DressListCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<List<DressNewBean>>>(view, type) {
    override fun onSuccess(item: ResponseItem<List<DressNewBean>>?, target: BaseView?) {
        // A null target, or a target of any other type, matches no branch and nothing happens;
        // type goes to the base class and is not used for routing here.
        when (target) {
            is MineOutfitSettingActivity -> target.onOutfitListLoaded(item)
            is MyFragment -> target.onOutfitListLoaded(item)
            is OutfitShopFragment -> target.onOutfitListLoaded(item)
        }
    }
}
