/*
 * A party-game panel reports invites, keyboard height, panel visibility, recorded audio, chosen
 * faces and button presses through these calls; isEnabled is false unless an implementer overrides
 * it.
 */
package com.valvavia.sly.android.view

import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import java.io.File

interface PartyGameCallback {
    fun isEnabled(): Boolean = false
    fun onGameInvite(gameBean: PartyGameDetailBean?, levelBean: PartyGameLevelBean?)
    fun onKeyboardHeightChanged(height: Int)
    fun onGameButtonClick()
    fun onPanelShown(shown: Boolean)
    fun onAudioRecorded(file: File, duration: Long)
    fun onFaceSelected(faceName: String, faceUrl: String)
    fun onActionClick(action: Int)
    fun onAudioButtonClick()
}
