package com.valvavia.sly.android.bean

data class HomeRankListBean(
    var id: Long = 0
)
