/*
 * Checks HttpClient's callback path end to end against a local BackendServer. A ResponseCallback
 * subclass records the item and target it is handed, while RecordingView logs each start, end and
 * error call it receives. Each request is awaited by polling its view's events for the end entry,
 * idling the main looper between polls. One test covers three requests in turn: a good one, one
 * altered after its common params were added, and a GET to an unknown path, comparing the order of
 * view calls each time.
 */
package com.valvavia.sly.android.http

import android.os.Looper
import backend.BackendServer
import base.BaseView
import base.HttpClient
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** A request goes to the server and its answer comes back to the view that sent it. */
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    /**
     * Logs every call as text with its request code, so the order of start, end and error can be
     * compared as one list; error also keeps the throwable so its type and code can be checked.
     */
    private class RecordingView : BaseView {
        val events = mutableListOf<String>()
        var error: Throwable? = null

        override fun start(requestCode: Int) {
            events.add("start $requestCode")
        }

        override fun end(requestCode: Int) {
            events.add("end $requestCode")
        }

        override fun error(e: Throwable?, requestCode: Int) {
            error = e
            events.add("error $requestCode")
        }
    }

    /**
     * Overrides only onSuccess, so item and target stay null unless a success is delivered; the
     * refused case checks exactly that.
     */
    private class ServerTimeCallback(view: BaseView, reqId: Int) :
        ResponseCallback<ResponseItem<Long>>(view, reqId) {
        var item: ResponseItem<Long>? = null
        var target: BaseView? = null

        override fun onSuccess(item: ResponseItem<Long>?, target: BaseView?) {
            this.item = item
            this.target = target
        }
    }

    private lateinit var backend: BackendServer

    /**
     * Each test gets a fresh server, and the app's base URL is pointed at it before any request
     * URL is built.
     */
    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper so queued callbacks run. On timeout
     * it returns quietly, and the missing end then shows up in the event-list assertion that
     * follows.
     */
    private fun awaitEnd(view: RecordingView, reqId: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while ("end $reqId" !in view.events && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun routesAnswersToTheView() {
        val url = HttpUtil.buildUrlV2("/japi/yoo/game/server/time")
        val view = RecordingView()
        val callback = ServerTimeCallback(view, 31)
        val before = System.currentTimeMillis()
        HttpClient.post(url = url, param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true), callback = callback)
        awaitEnd(view, 31)
        // A success gives start then end and no error entry.
        assertEquals(listOf("start 31", "end 31"), view.events)
        assertSame(view, callback.target)
        assertEquals(0, callback.item?.errcode)
        // The data is the server's time in milliseconds, so it must lie between the moment before
        // sending and now.
        assertTrue(callback.item!!.data!! in before..System.currentTimeMillis())

        // a request whose sign does not match is refused: error with the server's code, no item
        val refusedView = RecordingView()
        val refused = ServerTimeCallback(refusedView, 32)
        val params = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true)
        // Changed after addCommonParamsFor has built the params, so the request no longer matches
        // what was signed.
        params["nonce"] = "changed"
        HttpClient.post(url = url, param = params, callback = refused)
        awaitEnd(refusedView, 32)
        // The view is told the request ended before it gets the failure: end comes ahead of error.
        assertEquals(listOf("start 32", "end 32", "error 32"), refusedView.events)
        assertEquals(BackendServer.SIGN_ERROR, (refusedView.error as ApiException).errorCode)
        assertNull(refused.item)

        // an HTTP failure reaches the view the same way
        val lostView = RecordingView()
        HttpClient.get(url = HttpUtil.buildUrl("/no/such/path"), param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true), callback = ServerTimeCallback(lostView, 33))
        awaitEnd(lostView, 33)
        assertEquals(listOf("start 33", "end 33", "error 33"), lostView.events)
        // A transport-level failure arrives as retrofit's HttpException rather than ApiException,
        // with the HTTP status kept.
        assertEquals(404, (lostView.error as HttpException).code())
    }
}
