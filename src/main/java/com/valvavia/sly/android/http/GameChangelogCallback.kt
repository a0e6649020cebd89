package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.dialog.GameChangelogPopup

/**
 * The latest update notes of a game, for the notes popup and the game's detail page.
 */
class GameChangelogCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is GameChangelogPopup) {
            target.onChangelogLoaded(item)
        } else if (target is GameDetailActivity) {
            target.showLatestComment(item)
        }
    }
}
