/*
 * Gives a mobile game's download package list to either the recommend popup or the recommend view,
 * both through requestPackageInfoSuccess.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.dialog.RecommendMobileGamePopup
import com.valvavia.sly.android.view.RecommendMobileGameView

/**
 * The download packages of a mobile game.
 */
class GamePackageCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<GamePackageInfo>>>(view, type) {

    /**
     * fetchGamePackage in HttpUtil sends code 0, so the code does not tell these answers apart.
     */
    override fun onSuccess(item: ResponseItem<List<GamePackageInfo>>?, target: BaseView?) {
        when (target) {
            is RecommendMobileGamePopup -> target.requestPackageInfoSuccess(item)
            is RecommendMobileGameView -> target.requestPackageInfoSuccess(item)
        }
    }
}
