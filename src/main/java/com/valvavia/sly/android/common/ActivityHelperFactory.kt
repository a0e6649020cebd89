package com.valvavia.sly.android.common

import android.app.Activity

/**
 * Singleton that creates a [ScreenshotHelper] for an Activity
 */
object ActivityHelperFactory {

    /**
     * Creates a [ScreenshotHelper] for the [activity]
     * @param activity The activity passed to the helper
     */
    fun createHelper(activity: Activity): ScreenshotHelper {
        // A new helper is made on every call; nothing is kept per activity.
        return ScreenshotHelper(activity)
    }
}
