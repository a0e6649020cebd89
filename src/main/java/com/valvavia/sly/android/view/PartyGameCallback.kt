package com.valvavia.sly.android.view

import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import java.io.File

interface PartyGameCallback {
    /**
     * Implementations that do not override this are treated as disabled.
     */
    fun isEnabled(): Boolean = false
    fun onGameLoaded(gameBean: PartyGameDetailBean?, levelBean: PartyGameLevelBean?)
    fun onCountdown(countdownSecond: Int)
    fun onStart()
    fun onLoading(loading: Boolean)
    fun onDownloaded(pageFile: File, responseTime: Long)
    fun onMessage(type: String, content: String)
    fun onRoundChanged(roundNum: Int)
    fun onFinish()
}
