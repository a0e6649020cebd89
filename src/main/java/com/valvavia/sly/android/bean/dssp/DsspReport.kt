package com.valvavia.sly.android.bean.dssp

/** The device fields sent with game requests. */
data class DsspReport(
    var yoo_DevID: String = "",
    var yoo_DevUuid: String = "",
    var yoo_OsVer: String = ""
)
