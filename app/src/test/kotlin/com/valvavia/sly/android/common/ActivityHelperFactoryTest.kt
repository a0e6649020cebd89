/*
 * Puts a BaseActivity in front with the helper from ActivityHelperFactory, then writes a new PNG
 * into the public Pictures/Screenshots folder. The test then polls with real sleeps and advances
 * the main looper in 500 ms steps until the activity has started an activity or 10 seconds of wall
 * time pass. The started activity must be WebViewActivity.
 */
package com.valvavia.sly.android.common

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** While its screen is in front, a new screenshot opens the feedback page. */
@RunWith(RobolectricTestRunner::class)
class ActivityHelperFactoryTest {

    @Test
    fun aScreenshotTakenOnTheScreenOpensFeedback() {
        // The Screenshots folder is created up front; the shot is written into it only after
        // resume.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
        dir.mkdirs()
        val controller = Robolectric.buildActivity(BaseActivity::class.java).create().start()
        // The helper is attached after create and start but before resume, so the activity is in
        // front with the helper in place when the shot appears.
        ActivityHelperFactory.createHelper(controller.get())
        controller.resume()
        // The 8x8 PNG is written while the activity is resumed, which is the state the class
        // comment describes.
        File(dir, "shot.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        // The observer looks at a new file a second after it is reported.
        var opened: Intent? = null
        // The deadline is wall-clock time, since part of the work runs outside the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            // The sleep lets background work proceed in real time; idleFor then moves the looper
            // clock on 500 ms and runs due tasks, so a task posted one second ahead is reached
            // after two rounds.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // nextStartedActivity stays null until something is started; once returned, the intent
            // is taken off the shadow's queue.
            opened = shadowOf(controller.get()).nextStartedActivity
        }
        // If nothing opened within the deadline, opened is null and !! throws.
        assertEquals(WebViewActivity::class.java.name, opened!!.component!!.className)
    }
}
