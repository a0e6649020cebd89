/*
 * Tells BaseStartGameActivity that a start-game request succeeded. The response content is not
 * read, and the as? cast skips any other target.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BaseStartGameActivity
import base.BaseView

class StartGameActivityCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        (target as? BaseStartGameActivity)?.onStartGameSuccess()
    }
}
