/*
 * Wraps one nullable reserveStatus integer.
 */
package com.valvavia.sly.android.bean

data class ReserveStatusBean(
    var reserveStatus: Int? = null
)
