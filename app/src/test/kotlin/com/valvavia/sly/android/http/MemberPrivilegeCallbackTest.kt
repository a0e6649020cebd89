/*
 * Fetches the member-privilege list with a MemberPrivilegeCallback and checks that the callback
 * wrote it into SharedPreferenceUtil.memberPrivilege as a JSON array. The requester's end flag is
 * the only signal awaited, and the stored value is read only after it is set. Setup signs in one
 * account and clears the stored value first.
 */
package com.valvavia.sly.android.http

import android.os.Looper
import backend.BackendServer
import base.BaseView
import base.HttpClient
import com.google.gson.JsonParser
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The member privileges the server lists are kept on the device. */
@RunWith(RobolectricTestRunner::class)
class MemberPrivilegeCallbackTest {

    private class Requester : BaseView {
        var ended = false

        override fun end(requestCode: Int) {
            ended = true
        }
    }

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        SharedPreferenceUtil.token = backend.signIn("13800005000")
        // Cleared first, so the assertions can pass only on what this request stores.
        SharedPreferenceUtil.memberPrivilege = ""
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun privilegesAreKept() {
        val requester = Requester()
        HttpClient.get(
            url = HttpUtil.buildUrl(ApiEndpoints.MEMBER_PRIVILEGES_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MemberPrivilegeCallback(requester, 0)
        )
        // Polls for up to 10 s, idling the main looper each time so the callback's main-thread
        // work runs. On timeout the parse below fails instead of the loop.
        val deadline = System.currentTimeMillis() + 10_000
        while (!requester.ended && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The kept text must parse as a JSON array of objects with name and enabled fields; this
        // server lists four.
        val kept = JsonParser.parseString(SharedPreferenceUtil.memberPrivilege).asJsonArray
        assertEquals(4, kept.size())
        assertEquals("专属加速通道", kept[0].asJsonObject["name"].asString)
        assertEquals(false, kept[0].asJsonObject["enabled"].asBoolean)
    }
}
