package com.valvavia.sly.android.bean

/** gameTutorial is a JSON object string with "url" and "cover". */
data class GameStartTipBean(
    var tip: String? = null,
    var gameTutorial: String? = null
)
