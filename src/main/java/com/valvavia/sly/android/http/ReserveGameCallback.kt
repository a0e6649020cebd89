/*
 * After a reservation succeeds, posts a refresh event and then lets the screen that asked react to
 * it.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.IndexNewGameReserveActivity
import com.valvavia.sly.android.event.GameReserveStatusEvent
import org.greenrobot.eventbus.EventBus

/**
 * A game was reserved.
 */
class ReserveGameCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    /**
     * The event goes out before the branch below, whatever the target is.
     */
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // Every list that shows reservations refreshes on the event.
        EventBus.getDefault().post(GameReserveStatusEvent())
        // The detail page shows its success popup and the new-games list ends its reserve step;
        // any other view relies on the event alone.
        when (target) {
            is GameDetailActivity -> target.showReserveSuccessPopup()
            is IndexNewGameReserveActivity -> target.onReserveFinished()
        }
    }
}
