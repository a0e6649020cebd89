package com.valvavia.sly.android.bean

import com.arialyy.aria.core.download.DownloadEntity

data class GamePushBean(
    var id: Long = 0,
    var name: String? = null,
    var logo: String? = null,
    var pkgName: String? = null,
    // Filled from the local download task, never from the server.
    @Transient var downloadEntity: DownloadEntity? = null
)
