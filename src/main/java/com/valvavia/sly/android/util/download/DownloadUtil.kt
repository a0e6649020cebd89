/*
 * Downloads files over HTTP into subfolders of the app cache's download directory, and can unzip
 * the result in the background. Each entry point builds a GET request on the one shared OkHttp
 * client and stores it in call. It then enqueues the request with a FileDownloader callback, which
 * saves the body under the name FileUtils.getFileName derives from the URL. downloadWithLifecycle
 * also records the call under its owner and registers the singleton as that owner's observer, so
 * onStateChanged can cancel those calls on destroy. downloadWithProgress starts a WorkManager
 * unzip job after the download succeeds, and reports to the caller only when that job ends.
 */
package com.valvavia.sly.android.util.download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.FileUtils
import com.valvavia.sly.android.util.ToastUtil
import download.DownloadListener
import download.FileDownloader
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 资源下载
 */
class DownloadUtil private constructor() : LifecycleEventObserver {
    /**
     * Shared by every request; each connect, read and write step times out after 30 seconds.
     */
    private val client: OkHttpClient

    /**
     * Holds only the most recently started request; each download method overwrites it.
     */
    private var call: Call? = null
    /**
     * Last owner passed to downloadWithLifecycle. The observer is removed from the source of the
     * event.
     */
    private var owner: LifecycleOwner? = null
    /**
     * Calls started through downloadWithLifecycle, grouped by owner; an owner's entry is removed
     * and its calls cancelled when it is destroyed.
     */
    private val ownerCalls = HashMap<LifecycleOwner, MutableList<Call>>()

    init {
        client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Fire-and-forget download: the listener gets FileDownloader's result directly, and nothing
     * cancels the call with any lifecycle.
     */
    fun download(folderName: String, url: String, listener: DownloadListener?) {
        val name: String = FileUtils.getFileName(url)
        val filePath = createFolder(folderName)
        val request: Request = Request.Builder()
            .url(url)
            .build()
        call = client.newCall(request)
        call?.enqueue(
            FileDownloader(
                filePath,
                name,
                listener
            )
        )
    }

    /**
     * Registers this shared instance with the owner, so destroying the owner cancels the calls it
     * started.
     */
    fun downloadWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        folderName: String,
        url: String,
        listener: DownloadListener?
    ) {
        this.owner = lifecycleOwner
        lifecycleOwner.lifecycle?.addObserver(this)
        val name: String = FileUtils.getFileName(url)
        val filePath = createFolder(folderName)
        val request: Request = Request.Builder()
            .url(url)
            .build()
        call = client.newCall(request)
        // The call is recorded before it is enqueued, so a destroy event that arrives while the
        // request is in flight can still cancel it.
        call?.let { ownerCalls.getOrPut(lifecycleOwner) { mutableListOf() }.add(it) }
        call?.enqueue(
            FileDownloader(
                filePath,
                name,
                listener
            )
        )
    }

    /**
     * The caller's listener never sees the download's own success; it hears only the unzip result,
     * or onError if the download fails.
     */
    fun downloadWithProgress(folderName: String, url: String, listener: DownloadListener? = null) {
        val name: String = FileUtils.getFileName(url)
        val filePath = createFolder(folderName)
        val request: Request = Request.Builder()
            .url(url)
            .build()
        call = client.newCall(request)
        call?.enqueue(
            FileDownloader(
                filePath,
                name,
                // 下载完成后解压到下载目录
                object : DownloadListener {
                    // The target is the folder returned by createFolder, so the archive is
                    // extracted next to where it was saved.
                    override fun onSuccess(file: File?) {
                        // file is taken as the downloaded archive, and the folder it was
                        // saved in becomes the unzip target.
                        enqueueUnzip(file?.path, filePath, listener)
                    }

                    override fun onError() {
                        listener?.onError()
                    }
                }
            )
        )
    }


    /**
     * 加入队列并进行解压
     * filePath ：下载文件的路径
     * downloadDir ：解压到哪个文件夹中
     *
     */
    private fun enqueueUnzip(filePath: String?, downloadDir: String?, listener: DownloadListener? = null) {
        // Passes both paths to ResUnZipWorker as input Data and watches that request's WorkInfo by
        // id. SUCCEEDED maps to onSuccess(null), FAILED maps to onError plus a toast, and
        // CANCELLED ends without any callback.
        val inputData = Data.Builder()
            .putString(ResUnZipWorker.KEY_FILE_PATH, filePath)
            .putString(ResUnZipWorker.KEY_DOWNLOAD_DIR, downloadDir)
        val application = Utils.getApp()
        val workBuilder = OneTimeWorkRequest.Builder(ResUnZipWorker::class.java)
            .setInputData(inputData.build()).build()
        val workManager = WorkManager.getInstance(application)
        val liveData = workManager.getWorkInfoByIdLiveData(workBuilder.id)
        val observer = object : Observer<WorkInfo> {
            override fun onChanged(info: WorkInfo) {
                if (info.state == WorkInfo.State.SUCCEEDED) {
                    listener?.onSuccess(null)
                } else if (info.state == WorkInfo.State.FAILED) {
                    listener?.onError()
                    ToastUtil.show("\u8d44\u6e90\u89e3\u538b\u5931\u8d25")
                }
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the observer detaches
                // after the single terminal state.
                if (info.state.isFinished) {
                    liveData.removeObserver(this)
                }
            }
        }
        // Observation starts before the work is enqueued, so no state change is missed; without a
        // LifecycleOwner, observeForever relies on the removal above.
        if (application is LifecycleOwner) {
            liveData.observe(application, observer)
        } else {
            liveData.observeForever(observer)
        }
        workManager
            .beginWith(workBuilder)
            .enqueue()
    }

    /**
     * Example: folderName "skins" resolves to <cacheDir>/download/skins, and any missing
     * directories are created first.
     */
    private fun createFolder(folderName: String): String {
        val downloadDir = getDownloadDirectory()
        val file = File(downloadDir.toString() + File.separator + folderName)
        if (!file.exists()) file.mkdirs() //创建文件夹
        return file.canonicalPath
    }

    /**
     * Handles only ON_DESTROY: it unregisters from that owner and cancels every call the owner
     * started; calls from download or downloadWithProgress are not tracked here.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            ownerCalls.remove(source)?.forEach { it.cancel() }
        }
    }

    private fun cancelDownload() {
        if (call != null) {
            call!!.cancel()
        }
    }

    fun getDownloadDirectory(): String {
        return Utils.getApp().cacheDir.canonicalPath + File.separator + "download"
    }

    companion object {

        /**
         * Resolved through SingletonHolder, whose object is created on first access, so every
         * caller shares one client and one ownerCalls map.
         */
        @JvmStatic
        val instance: DownloadUtil
            get() = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        private val instance: DownloadUtil = DownloadUtil()
        fun getInstance(): DownloadUtil {
            return instance
        }

    }
}
