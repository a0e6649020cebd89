package com.valvavia.sly.android.common

/**
 * The bottom navigation's tab animations; value is the Lottie file in assets.
 */
enum class LottieAnimation(val value: String) {
    HOME("lottie/nav_home.json"),
    GAME("lottie/nav_game.json"),
    MY("lottie/nav_my.json"),
    MESSAGE("lottie/nav_message.json"),
    COMMUNITY("lottie/nav_community.json"),
    ROOM("lottie/nav_room.json")
}
