package com.valvavia.sly.android.work.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.utils.StorageUtils

/**
 * Empties the cache the room video cards play their clips from, so clips of earlier visits do not
 * pile up on the device.
 */
class ClearRoomVideosCacheWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val dir = StorageUtils.getIndividualCacheDirectory(applicationContext)
        val cleared = FileUtils.deleteAllInDir(dir)
        LogUtils.d("ClearRoomVideosCacheWork -> ${dir.path} cleared:$cleared")
        return if (cleared) Result.success() else Result.retry()
    }
}
