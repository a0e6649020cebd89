/*
 * A face pack: a non-null code, empty by default, and an optional img.
 */
package com.valvavia.sly.android.bean

data class ChatFacePackBean(
    var code: String = "",
    var img: String? = null
)
