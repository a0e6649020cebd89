/*
 * Sends two HttpUtilV2 requests with the same listener and game id 9 but different request ids. It
 * then checks that each answer landed under its own id, whatever order the answers arrived in.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.bean.GameStartTipBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.RequestListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An HttpUtilV2 answer reaches the screen that asked, under the request id it gave. */
@RunWith(RobolectricTestRunner::class)
class ResultRoutingTest {

    private lateinit var backend: GamesBackend

    @Before
    fun setUp() {
        backend = GamesBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun answersReachTheAskingScreenByRequestId() {
        val results = mutableMapOf<Int, Any?>()
        val screen = object : RequestListener {
            override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
                results[code] = item?.data
            }
        }

        // Both are sent before any waiting, so they may finish in either order; the map keys keep
        // them apart.
        HttpUtilV2.fetchStartTip(screen, 9, reqId = 11)
        HttpUtilV2.fetchMyArchives(screen, 9, reqId = 12)
        assertTrue(idleUntil { results.size == 2 })

        // The tip text starts with the game id that was asked for, which shows id 9 reached the
        // server.
        assertTrue((results[11] as GameStartTipBean).tip!!.startsWith("Game 9"))
        assertEquals(2, (results[12] as List<*>).size)
    }
}
