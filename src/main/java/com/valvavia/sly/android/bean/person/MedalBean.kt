/*
 * A medal by id and kind; both fields stay null until set.
 */
package com.valvavia.sly.android.bean.person

data class MedalBean(
    var id: Long? = null,
    var kind: Int? = null
)
