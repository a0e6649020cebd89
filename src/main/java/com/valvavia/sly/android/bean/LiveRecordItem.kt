/*
 * One live session: room serial, shown name, start and end strings, and a duration.
 */
package com.valvavia.sly.android.bean

data class LiveRecordItem(
    var roomSerial: String? = null,
    var showName: String? = null,
    var startAt: String? = null,
    var endAt: String? = null,
    var liveDuration: Int = 0
)
