/*
 * One entry of the home rank list: id, name, logo and info.
 */
package com.valvavia.sly.android.bean

data class HomeRankListBean(
    var id: Long = 0,
    var name: String? = null,
    var logo: String? = null,
    var info: String? = null
)
