/*
 * The four Geetest verification values, each a nullable string.
 */
package com.valvavia.sly.android.bean

data class GeetestBean(
    var geetestChallenge: String? = null,
    var geetestValidate: String? = null,
    var geetestSeccode: String? = null,
    var geetestStatus: String? = null
)
