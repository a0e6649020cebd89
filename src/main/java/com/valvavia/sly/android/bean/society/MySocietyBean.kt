/*
 * Whether the user has a society, with its Society wrapped in SocietyInfoResult.
 */
package com.valvavia.sly.android.bean.society

data class MySocietyBean(
    var existSociety: Boolean? = null,
    var societyInfoResult: SocietyInfoResult? = null
) {
    data class SocietyInfoResult(
        var society: Society? = null
    )
}
