package com.valvavia.sly.android.games

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.yalantis.ucrop.UCrop
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The backend stand-in for a test of the game screens, with the app pointed at it and signed in
 * as one account (its token).
 */
class GamesBackend(phone: String = "13800003000") {

    val server = BackendServer(0)

    init {
        server.start()
        SharedPreferenceUtil.baseUrl = server.getBaseUrl()
        SharedPreferenceUtil.token = server.signIn(phone)
    }

    fun stop() {
        server.stop()
    }
}

/** Runs the main looper until condition holds (the stand-in answers on other threads). */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    return false
}

/** The crop screen hands the host activity its picture (a few bytes in the file name), as a finished crop does. */
fun deliverCrop(activity: Activity, requestCode: Int, name: String) {
    val picture = File(activity.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
    Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        .apply { isAccessible = true }
        .invoke(activity, requestCode, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)))
}
