/*
 * A list of user id strings under shieldUidList, null until set.
 */
package com.valvavia.sly.android.bean.nimmessage

data class ShieldUidListBean(
    var shieldUidList: List<String>? = null
)
