package scheduler

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.Utils
import java.util.concurrent.TimeUnit

/**
 * Runs the app's background chores through WorkManager. A chore is kept once: enqueuing it again
 * while it still waits replaces the waiting one, so it runs a single time after the latest delay.
 */
object WorkScheduler {

    fun enqueueDelayed(workerClass: Class<out ListenableWorker>, delayMillis: Long) {
        val request = OneTimeWorkRequest.Builder(workerClass)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(Utils.getApp())
            .enqueueUniqueWork(workerClass.name, androidx.work.ExistingWorkPolicy.REPLACE, request)
    }
}
