/*
 * Drives ScreenshotObserver by calling `onEvent` directly with FileObserver event codes instead of
 * waiting for real file-system events. It then advances the main looper's clock so that the
 * observer's delayed checks run. Three cases are covered: a CREATE followed by a CLOSE_WRITE of a
 * written file, a CREATE whose file appears only later, and a CLOSE_WRITE reported under a
 * ".pending-" prefixed name whose file sits on disk under the plain name. Expected paths are
 * formed as the directory string plus the file name, so each directory path is built ending in a
 * separator.
 */
package com.valvavia.sly.android.common

import android.graphics.Bitmap
import android.os.FileObserver
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenshotObserverTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun reportsANewScreenshotOnceItIsWritten() {
        val dir = folder.newFolder("Screenshots").path + File.separator
        val created = mutableListOf<String?>()
        val loaded = mutableListOf<String?>()
        val observer = ScreenshotObserver(dir)
        observer.setListener(object : ScreenshotObserver.ScreenshotListener {
            override fun onScreenshotCreated(fullPath: String?) {
                created.add(fullPath)
            }

            override fun onScreenshotLoaded(fullPath: String?) {
                loaded.add(fullPath)
            }
        })

        // CREATE arrives before the file exists, and the PNG is written between the two events.
        // Even so, the test expects exactly one created report and one loaded report, not one per
        // event.
        observer.onEvent(FileObserver.CREATE, "shot.png")
        File(dir, "shot.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        observer.onEvent(FileObserver.CLOSE_WRITE, "shot.png")
        // `idleFor` moves the paused main looper's clock forward 10 s and runs every message that
        // falls due. This lets the observer's delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

        assertEquals(listOf(dir + "shot.png"), created)
        assertEquals(listOf(dir + "shot.png"), loaded)
    }

    @Test
    fun aScreenshotSavedLateIsReportedOnTheRetry() {
        val dir = folder.newFolder("Screenshots").path + File.separator
        val loaded = mutableListOf<String?>()
        val observer = reportingLoads(dir, loaded)

        // Only CREATE is reported, and the file is not there yet when the 1 s check runs.
        observer.onEvent(FileObserver.CREATE, "late.png")
        // After 2 s the first check has run and found no file, so nothing has been loaded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(emptyList<String?>(), loaded)

        File(dir, "late.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Six more seconds, 8 s in all, give the retry time to run and find the file that now
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals(listOf(dir + "late.png"), loaded)
    }

    @Test
    fun aScreenshotWrittenUnderAPendingNameIsReportedByItsRealName() {
        val dir = folder.newFolder("Screenshots").path + File.separator
        val loaded = mutableListOf<String?>()
        val observer = reportingLoads(dir, loaded)

        File(dir, "Screenshot_2024-01-01-12-00-00.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The event names the pending file, while the disk holds only the final name. The expected
        // path is the same name with the ".pending-1700000000-" prefix removed.
        observer.onEvent(FileObserver.CLOSE_WRITE, ".pending-1700000000-Screenshot_2024-01-01-12-00-00.png")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

        assertEquals(listOf(dir + "Screenshot_2024-01-01-12-00-00.png"), loaded)
    }

    /**
     * Builds an observer whose listener records only loaded paths and ignores creation reports.
     */
    private fun reportingLoads(dir: String, loaded: MutableList<String?>) = ScreenshotObserver(dir).apply {
        setListener(object : ScreenshotObserver.ScreenshotListener {
            override fun onScreenshotCreated(fullPath: String?) {}

            override fun onScreenshotLoaded(fullPath: String?) {
                loaded.add(fullPath)
            }
        })
    }
}
