/*
 * Watches one directory for new image files and reports them to an optional ScreenshotListener. A
 * CREATE event records the name, reports it at once and schedules a check after one second, while
 * a CLOSE_WRITE event cancels that check and resolves the name immediately. Resolving strips a
 * pending prefix, skips a name equal to the last one handled, and reports onScreenshotLoaded only
 * when the file decodes as a bitmap, otherwise retrying once after six seconds. Delayed work runs
 * through a Handler on the main looper.
 */
package com.valvavia.sly.android.common

import android.graphics.BitmapFactory
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit

class ScreenshotObserver(path : String) : FileObserver(path, FileObserver.ALL_EVENTS) {
    var waitingForFile = false
    var fileName: String? = ""
    var lastFileName: String? = ""
    private var listener:ScreenshotListener?=null
    /**
     * Joined to file names with no separator, so it must end with one: "/shots/" plus "a.png"
     * gives "/shots/a.png".
     */
    var directory = path
    private val watchPath = "ScreenShotFileObserver"

    private val handler= Handler(Looper.getMainLooper())
    var checkRunnable:Runnable = Runnable {
        checkDelayed()
    }
    var retryRunnable:Runnable = Runnable {
        retryDelayed()
    }

    private fun checkDelayed() {
        Log.d(watchPath,"由于某些手机保存有延迟且只监听到了CREATE事件，短暂延迟后主动数据处理")
        resolveFileName()
    }

    private fun retryDelayed() {
        Log.d(watchPath,"由于某些手机保存有延迟且无法访问图片，延迟后再次数据处理")
        loadScreenshot()
    }

    /**
     * Example: ".pending-123-shot-1.png" splits into four parts, drops ".pending" and "123", and
     * becomes "shot-1.png". Because lastFileName is compared, the delayed CREATE check and a
     * CLOSE_WRITE for the same name are not both passed on.
     */
    @Synchronized
    fun resolveFileName() {
        // For names containing ".pending-", the name is split on "-". With more than two parts,
        // the first two are dropped and the rest rejoined; otherwise only the last part is kept.
        if (fileName?.contains(".pending-") == true) {
            val strings = fileName?.split("-")?.toMutableList()
            if ((strings?.size ?: 0) > 2) {
                strings?.removeAt(0)
                strings?.removeAt(0)
                fileName = strings?.joinToString("-")
            } else {
                fileName = strings?.last()
            }
        }
        if (lastFileName == fileName) {
            Log.d(watchPath,"screenShotFileName = $fileName same file")
        } else {
            lastFileName = fileName
            loadScreenshot(true)
        }
    }

    /**
     * The retry calls this with no argument, so retryOnFail is false, and a file still unreadable
     * after six seconds is dropped.
     */
    fun loadScreenshot(retryOnFail: Boolean = false){
        val fullPath = "$directory$fileName"
        if(isReadableImage(fullPath)){
            waitingForFile = false
            Log.d(watchPath,"screenShotFileName = $fileName")
            listener?.onScreenshotLoaded(fullPath)
        } else {
            Log.d(watchPath,"screenShotFileName = $fullPath file not read image")
            if(retryOnFail){
                handler.removeCallbacks(retryRunnable)
                handler.postDelayed(retryRunnable,TimeUnit.SECONDS.toMillis(6))
            }
        }
    }

    fun isReadableImage(fullPath: String): Boolean {
        if (!File(fullPath).exists()) {
            return false
        }
        // decodeFile returns null for a partly written or non-image file, and that null counts as
        // unreadable.
        val image = BitmapFactory.decodeFile(fullPath)
        return image != null
    }

    @Synchronized
    override fun onEvent(event: Int, s: String?) {
        when (event) {
            CLOSE_WRITE -> {
                Log.d(watchPath,"CLOSE_WRITE = $event , s = $s")
                fileName = s
                handler.removeCallbacks(checkRunnable)
                resolveFileName()
            }
            CREATE -> {
                Log.d(watchPath,"CREATE = $event , s = $s")
                fileName = s
                waitingForFile = true
                handler.removeCallbacks(checkRunnable)
                handler.postDelayed(checkRunnable, TimeUnit.SECONDS.toMillis(1))
                listener?.onScreenshotCreated(directory+fileName)
            }
        }
    }

    fun clearListener(){
        this.listener = null
    }

    fun setListener(lister:ScreenshotListener){
        this.listener = lister
    }

    interface ScreenshotListener{
        fun onScreenshotCreated(fullPath: String?)
        fun onScreenshotLoaded(fullPath: String?)
    }
}
