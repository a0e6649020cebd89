package com.valvavia.sly.android.bean

/** A task reward notice: the tips text followed by the awarded value. */
data class TaskAwardBean(
    var taskClass: String?,
    var tips: String?,
    var value: String?
)
