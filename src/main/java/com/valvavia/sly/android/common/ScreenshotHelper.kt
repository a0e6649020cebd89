/*
 * Ties a screenshot watch to one activity's lifecycle: creating the helper registers it for every
 * activity's callbacks, and only events for its own activity act. Resume starts a
 * ScreenshotObserver on the public Pictures folder's Screenshots directory, pause stops it, and
 * destroy stops it and unregisters, so the helper lives no longer than its activity.
 */
package com.valvavia.sly.android.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Environment
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil

/**
 * Watches for screenshots while its activity is in front and, when one is saved, offers the
 * feedback page (which can take the picture). Watching stops when the activity goes.
 */
class ScreenshotHelper(private val activity: Activity) : Application.ActivityLifecycleCallbacks {

    /**
     * Non-null only while the activity is resumed; each resume builds a new one.
     */
    private var observer: ScreenshotObserver? = null

    init {
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    private fun startWatching() {
        // The watched path is the Pictures directory plus /Screenshots/, trailing slash included.
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/Screenshots/"
        observer = ScreenshotObserver(directory).also {
            it.setListener(object : ScreenshotObserver.ScreenshotListener {
                override fun onScreenshotCreated(fullPath: String?) {
                }

                override fun onScreenshotLoaded(fullPath: String?) {
                    ToastUtil.show("已截图，遇到问题可在反馈中提交")
                    AppUtil.openPage(ApiEndpoints.CONTACT_FEEDBACK_PATH, activity)
                }
            })
            it.startWatching()
        }
    }

    private fun stopWatching() {
        observer?.stopWatching()
        observer?.clearListener()
        observer = null
    }

    override fun onActivityResumed(activity: Activity) {
        // The null check keeps a second resume from starting a second observer.
        if (activity === this.activity && observer == null) {
            startWatching()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) {
            stopWatching()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            stopWatching()
            // Unregistering drops the application's reference to this helper and its activity.
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
