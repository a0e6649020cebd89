package com.valvavia.sly.android.view

import com.valvavia.sly.android.bean.game.PartyGameDetailBean

/**
 * The end of loading a party game's resources: loaded with the game's detail, or failed.
 */
interface ResLoadCallback {
    fun onLoaded(bean: PartyGameDetailBean?)

    fun onLoadFailed()
}
