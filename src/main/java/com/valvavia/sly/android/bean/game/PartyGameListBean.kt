/*
 * A list of party games, each a full PartyGameDetailBean.
 */
package com.valvavia.sly.android.bean.game

data class PartyGameListBean(
    var rows: List<PartyGameDetailBean>? = null
)
