/*
 * Passes a successful RowX response to the view only when that view is a GameHelp, by calling its
 * onRowLoaded.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.bean.society.RowX
import com.valvavia.sly.android.common.game.GameHelp
import base.BaseView

class GameHelpResponseCallback(baseView: BaseView, position: Int) :
        ResponseCallback<ResponseItem<RowX>>(baseView, position) {


    override fun onSuccess(responseItem: ResponseItem<RowX>?, baseView: BaseView?) {
        // Other view types get nothing, and a null responseItem is passed on unchecked.
        if (baseView is GameHelp) {
            baseView.onRowLoaded(responseItem)
        }
    }
}
