/*
 * Sends two GET requests through HttpClient, each wrapped in a RequestCallback that carries the
 * shared listener, a request code and its own URL. It then idles the main looper until both codes
 * are recorded. The listener files each item's data by code, so the map shows which answer reached
 * which request: code 7 gets the recommend list as RecommendHybridBean sections, and code 8, sent
 * to a path the server does not serve, gets null.
 */
package com.valvavia.sly.android.fragment.home

import base.HttpClient
import com.valvavia.sly.android.bean.RecommendHybridBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.RequestListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A list of hybrid sections reaches its requester with the request's type; a failed request hands it null. */
@RunWith(RobolectricTestRunner::class)
class RequestCallbackTest {

    /**
     * Built with the test instance, so its init has already pointed the app's base URL at the
     * server and signed in before the requests are built.
     */
    private val backend = GamesBackend()

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun theAnswerGoesBackToItsRequester() {
        val results = mutableMapOf<Int, Any?>()
        val requester = object : RequestListener {
            override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
                // A failed request gives a null item, so null is stored under its code; this is
                // what the check on code 8 reads.
                results[code] = item?.data
            }
        }
        val url = HttpUtil.buildUrl(ApiEndpoints.WEB_GAME_RECOMMEND_LIST_PATH)
        val params = ApiRequestUtil.addCommonParamsFor(mutableMapOf("associated_type" to "3", "type" to "2"), true)
        // Code 7 asks for associated_type 3 and type 2; the section it gets back is checked by its
        // first hybrid's name.
        HttpClient.get(url, params, RequestCallback(requester, 7, url))
        val missing = HttpUtil.buildUrl("/api/web/v1/game/none")
        HttpClient.get(missing, ApiRequestUtil.addCommonParamsFor(mutableMapOf(), true), RequestCallback(requester, 8, missing))

        // Waits for both codes because the answers arrive on other threads and reach the listener
        // only when the main looper runs.
        assertTrue(idleUntil { results.size == 2 })
        @Suppress("UNCHECKED_CAST")
        val sections = results[7] as List<RecommendHybridBean>
        assertEquals("新品手游 1", sections.single().hybrids?.first()?.name)
        assertEquals(null, results[8])
    }
}
