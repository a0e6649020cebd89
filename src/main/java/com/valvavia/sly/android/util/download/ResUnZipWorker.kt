/*
 * WorkManager job that extracts a downloaded zip archive into a given folder, reading both paths
 * from its input Data under the keys in the companion object. It fails when the archive path is
 * missing or empty, or when ZipUtils returns no extracted files. On success it deletes the archive
 * and reports success without checking whether the delete worked.
 */
package com.valvavia.sly.android.util.download

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.ZipUtils
import com.blankj.utilcode.util.FileUtils

/**
 * 解压下载资源的Worker
 */
class ResUnZipWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    var workerParams: WorkerParameters

    companion object {
        //文件路径
        const val KEY_FILE_PATH = "file_path"

        //下载到的目录路径
        const val KEY_DOWNLOAD_DIR = "download_dir"
    }

    init {
        this.workerParams = workerParams
    }

    override fun doWork(): Result {
        val filePath = workerParams.inputData.getString(KEY_FILE_PATH)
        return if (filePath.isNullOrEmpty()) {
            return Result.failure()
        } else {
            val downloadFolder = workerParams.inputData.getString(KEY_DOWNLOAD_DIR)
            val unzip = ZipUtils.unzipFile(filePath, downloadFolder)
            if (unzip != null && unzip.isNotEmpty()) {
                //如果解压成功，则删除zip包
                FileUtils.delete(filePath)
                return Result.success()
            }
            return Result.failure()
        }
    }
}
