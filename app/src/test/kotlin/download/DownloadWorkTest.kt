/*
 * Checks DownloadWork's enqueue and cancel against a WorkManager that runs work on one background
 * thread under Robolectric. EchoWorker stands in for the real job: it records the "name" it was
 * given and succeeds. The first test polls until its observer reports success. The second enqueues
 * delayed work directly, so cancel reaches it before it can run.
 */
package download

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** The unzip job runs in WorkManager. */
@RunWith(RobolectricTestRunner::class)
class DownloadWorkTest {
    class EchoWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            // Records the input so the test can check that enqueue passed the Data builder through
            // to the worker.
            ran.add(inputData.getString("name"))
            return Result.success()
        }

        companion object {
            /**
             * The list lives in the companion, so every EchoWorker and every test in this process
             * share it.
             */
            val ran = mutableListOf<String?>()
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun initWorkManager() {
        // WorkManager can be initialized once per process, and a second initialize throws, so
        // later tests reuse the first setup.
        if (WorkManager.isInitialized()) return
        WorkManager.initialize(
            context,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        )
    }

    @Test
    fun enqueueRunsTheWorkerWithItsInputAndTellsTheObserver() {
        val seen = mutableListOf<WorkInfo.State>()
        val id = DownloadWork.enqueue<EchoWorker>(
            context, Data.Builder().putString("name", "res.zip"), { seen.add(it.state) }
        )
        // The loop ends on SUCCEEDED or after 10 s; idling the main looper every 20 ms runs
        // callbacks posted there, which lets the observer record states.
        val deadline = System.currentTimeMillis() + 10_000
        while (seen.lastOrNull() != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("res.zip"), EchoWorker.ran)
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(id).get().state)
        assertEquals(WorkInfo.State.SUCCEEDED, seen.last())
    }

    @Test
    fun cancelStopsAWorkThatHasNotRun() {
        // The one-hour delay keeps the work in ENQUEUED, so the cancel is certain to land before
        // the worker runs.
        val request = androidx.work.OneTimeWorkRequest.Builder(EchoWorker::class.java)
            .setInitialDelay(1, java.util.concurrent.TimeUnit.HOURS).build()
        // Blocks until the request is stored, so cancel finds it.
        WorkManager.getInstance(context).enqueue(request).result.get()

        DownloadWork.cancel(request.id)
        Thread.sleep(200)

        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(request.id).get().state)
    }
}
