package com.valvavia.sly.android.api

import com.google.gson.JsonObject
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean

/**
 * An invitation to play a party game (at a level, when the game has levels). gameCode is the
 * room code of the game, empty when it has none.
 */
class PartyGameInviteAttachment(gameBean: PartyGameDetailBean?, levelBean: PartyGameLevelBean?) :
    CustomAttachment(TYPE_PARTY_GAME_INVITE) {

    val gameId: String? = gameBean?.gameId?.toString()
    val gameName: String? = gameBean?.gameName
    val gameLogo: String? = gameBean?.gameLogo
    val gameCode: String = gameBean?.gameCode ?: ""
    val levelId: Long? = levelBean?.levelId
    val levelName: String? = levelBean?.levelName

    override fun packData(): JsonObject {
        return JsonObject().apply {
            addProperty("gameId", gameId)
            addProperty("gameName", gameName)
            addProperty("gameLogo", gameLogo)
            addProperty("gameCode", gameCode)
            addProperty("levelId", levelId)
            addProperty("levelName", levelName)
        }
    }
}
