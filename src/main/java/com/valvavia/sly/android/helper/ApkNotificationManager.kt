package com.valvavia.sly.android.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.R

/**
 * Notifications of the game packages (apks) the app downloads: while the home screen is up, each
 * running apk download shows its progress, and a finished one says it is ready to install. The
 * downloads are read from Aria once a second.
 */
object ApkNotificationManager {

    private const val CHANNEL_ID = "apk_download"
    private const val REFRESH_INTERVAL = 1000L

    private val handler = Handler(Looper.getMainLooper())

    /** Downloads with a notification up, by Aria's task id. */
    private val shown = mutableMapOf<Long, Boolean>()

    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    fun startNotification() {
        val context = Utils.getApp()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.apk_download_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
    }

    fun cancelAll() {
        handler.removeCallbacks(refreshTask)
        val manager = NotificationManagerCompat.from(Utils.getApp())
        shown.keys.forEach { manager.cancel(it.toInt()) }
        shown.clear()
    }

    private fun refresh() {
        val tasks: List<DownloadEntity> = try {
            Aria.download(this).taskList ?: emptyList()
        } catch (e: Exception) {
            LogUtils.d("ApkNotificationManager -> no download tasks: ${e.message}")
            emptyList()
        }
        tasks.filter { it.filePath?.endsWith(".apk", true) == true }.forEach { task ->
            // A finished download is announced once; running ones are updated on every pass.
            if (task.isComplete && shown[task.id] == true) return@forEach
            notify(task)
        }
    }

    private fun notify(task: DownloadEntity) {
        val context = Utils.getApp()
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(task.fileName)
            .setOnlyAlertOnce(true)
        if (task.isComplete) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(context.getString(R.string.apk_download_done))
                .setAutoCancel(true)
        } else {
            builder.setContentText("${task.percent}%")
                .setProgress(100, task.percent, false)
                .setOngoing(true)
        }
        try {
            NotificationManagerCompat.from(context).notify(task.id.toInt(), builder.build())
            shown[task.id] = task.isComplete
        } catch (e: SecurityException) {
            // Without the notification permission the download just goes on silently.
            LogUtils.d("ApkNotificationManager -> notify refused: ${e.message}")
        }
    }
}
