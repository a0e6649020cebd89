package com.valvavia.sly.android.games

import android.os.Looper
import backend.BackendServer
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.Shadows.shadowOf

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
