/*
 * One face entry: its name and dycImg, both empty strings by default.
 */
package com.valvavia.sly.android.bean

data class ChatFaceBean(
    var name: String = "",
    var dycImg: String = ""
)
