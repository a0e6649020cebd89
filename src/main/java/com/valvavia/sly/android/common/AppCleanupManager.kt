package com.valvavia.sly.android.common

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.valvavia.sly.android.http.ApiEndpoints

object AppCleanupManager {

    /**
     * Frees what the main screen kept in memory when it goes: the decoded images and the
     * per-session caches it filled (unread counts, shield list, the last broadcast).
     */
    fun release() {
        Glide.get(Utils.getApp()).clearMemory()
        CacheMemoryStaticUtils.remove(ApiEndpoints.NIM_MSG_UNREAD_NUM_KEY)
        CacheMemoryStaticUtils.remove(ApiEndpoints.SLY_MSG_UNREAD_NUM_KEY)
        CacheMemoryStaticUtils.remove(ApiEndpoints.CATCH_SYSTEM_SHIELD_LIST_KEY)
        CacheMemoryStaticUtils.remove("bd_message")
    }
}
