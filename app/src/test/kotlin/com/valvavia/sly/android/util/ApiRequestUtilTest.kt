package com.valvavia.sly.android.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

/** Every API request carries the common parameters and an MD5 sign over them. */
@RunWith(RobolectricTestRunner::class)
class ApiRequestUtilTest {

    /** The sign as a server recomputes it: sorted non-empty pairs without sign, plus the key. */
    private fun expectedSign(params: Map<String, String>): String {
        val text = params.filter { it.value.isNotEmpty() && it.key != "sign" }.toSortedMap()
            .map { "${it.key}=${it.value}" }.joinToString("&") + "&YOUR_SIGN_KEY"
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    @Test
    fun signsRequests() {
        SharedPreferenceUtil.token = "token-1"
        val before = System.currentTimeMillis()
        val params = ApiRequestUtil.addCommonParamsFor(mutableMapOf("gameId" to "7"), true)

        assertEquals("token-1", params["access_token"])
        assertTrue(params.containsKey("source_code"))
        assertEquals("android", params["client_type"])
        assertEquals("0", params["vt"])
        assertEquals("YOUR_APP_ID", params["app_id"])
        assertTrue(params["timestamp"]!!.toLong() in before..System.currentTimeMillis())
        assertTrue(params["nonce"]!!.matches(Regex("[A-Z][0-9]{9}")))
        assertEquals(expectedSign(params), params["sign"])

        // The paged helpers sign before they add the page (addPagedParamsOrdered after it).
        val paged = ApiRequestUtil.addPagedParamsV2(mutableMapOf(), false, 2, 20)
        assertEquals("2", paged["page"])
        assertEquals(expectedSign(paged - "page" - "page_size"), paged["sign"])
        val ordered = ApiRequestUtil.addPagedParamsOrdered(mutableMapOf(), false, 2, 20)
        assertEquals(expectedSign(ordered), ordered["sign"])

        SharedPreferenceUtil.token = ""
        assertFalse(ApiRequestUtil.addCommonParams(mutableMapOf(), true).containsKey("access_token"))
    }
}
