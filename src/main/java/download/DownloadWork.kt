/*
 * Starts and cancels one-time WorkManager jobs. enqueue builds a request for the reified Worker
 * type T with the given input data, optionally attaches an observer to that request's WorkInfo
 * LiveData, enqueues it, and returns its id, which is the value cancel expects.
 */
package download

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker

import com.blankj.utilcode.util.Utils

import java.util.UUID

class DownloadWork {
    companion object DownloadSettings {
        fun cancel(workId: UUID) {
            WorkManager.getInstance(Utils.getApp()).cancelWorkById(workId)
        }

        inline fun <reified T : Worker> enqueue(
            context: Context,
            builder: Data.Builder,
            observer: Observer<WorkInfo>? = null
        ): UUID {
            val request = OneTimeWorkRequest.Builder(T::class.java)
                .setInputData(builder.build())
                .build()

            val workManager = WorkManager.getInstance(context)
            observer?.let { observer ->
                if (context is LifecycleOwner) {
                    workManager.getWorkInfoByIdLiveData(request.id).observe(context, observer)
                } else {
                    workManager.getWorkInfoByIdLiveData(request.id).observeForever(observer)
                }
            }
            workManager.beginWith(request).enqueue()
            return request.id
        }
    }
}
