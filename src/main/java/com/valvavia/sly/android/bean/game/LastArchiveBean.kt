package com.valvavia.sly.android.bean.game

data class LastArchiveBean(
    var archiveStatus: Int? = null,
    var userArchive: UserArchive? = null
) {
    /**
     * group 1 is personal, 2 trial and 3 society; type 1 automatic, 2 manual, 3 temporary and
     * 4 shared.
     */
    data class UserArchive(
        var archiveId: String? = null,
        var fileName: String? = null,
        var fileSize: Long = 0,
        var type: Int? = null,
        var group: Int? = null
    )
}
