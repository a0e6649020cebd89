package com.valvavia.sly.android.bean

data class GameModBean(
    var total: Int? = null
)
