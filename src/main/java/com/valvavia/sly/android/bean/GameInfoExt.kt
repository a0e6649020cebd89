package com.valvavia.sly.android.bean

/**
 * What a mobile game download needs besides the file itself: the game shown for it and the
 * package to install.
 */
data class GameInfoExt(
    var gameId: Long = 0,
    var gameName: String = "",
    var gameIcon: String = "",
    var downloadUrl: String? = null,
    var convertFileSize: String? = null,
    var version: String? = null,
    var packageName: String? = null,
    var isDownloadedUpdate: Boolean = false
)
