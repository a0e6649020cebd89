package com.valvavia.sly.android.work.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import base.HttpClient
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * Fetches the share settings (titles, texts and links the share panels use) and keeps them on disk
 * under SHARE_CONFIG_KEY, so a share panel has them without a request of its own.
 */
class ShareConfigWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        HttpClient.get(
            url = HttpUtil.buildUrlV2(ApiEndpoints.VB_SHARE_CONFIG_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = JsonResultCallback(null, 0) { item ->
                item?.data?.let {
                    LogUtils.d("ShareConfigWork -> share config kept")
                    CacheDiskUtils.getInstance().put(SHARE_CONFIG_KEY, it.toString())
                }
            }
        )
        return Result.success()
    }

    companion object {
        const val SHARE_CONFIG_KEY = "share_config"
    }
}
