/*
 * Drives the HTTP helper's vote and user-content calls against a test backend and checks what each
 * call hands back to the listener. Every call tags its answer with a reqId, and the listener files
 * the answer's data under that id. The test can therefore wait for a count of answers and then
 * pick each one out by id. The vote must be created first, because the second call asks for the id
 * read from the first answer.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonElement
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A vote is submitted and read back; a user's post pictures, another user's avatar and the headlines load. */
@RunWith(RobolectricTestRunner::class)
class UserContentRequestsTest {

    @Test
    fun votesAndUserContentReachTheAskingScreen() {
        val backend = CommunityTestSupport.startBackend()
        try {
            // Keyed by reqId. A null data is stored as well, so containsKey still sees that the
            // answer came.
            val answers = mutableMapOf<Int, JsonElement?>()
            val screen = object : RequestListener {
                override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
                    answers[code] = item?.data as JsonElement?
                }
            }
            HttpUtilV2.submitVote(screen, "周末玩什么", "赛车,射击", "2030-01-01 00:00:00", reqId = 1)
            CommunityTestSupport.waitUntil { answers.containsKey(1) }
            val voteId = answers[1]!!.asJsonObject["id"].asLong
            HttpUtilV2.fetchVoteItem(screen, voteId, reqId = 2)
            HttpUtilV2.fetchUserPostImages(screen, "42", 1, page = 2, reqId = 3)
            HttpUtilV2.fetchOtherUserAvatar(screen, "42", "small", reqId = 4)
            HttpUtilV2.fetchHeadlineList(screen, reqId = 5)
            // Calls 2 to 5 are sent without waiting on one another, so only the total of five
            // answers shows that all have arrived.
            CommunityTestSupport.waitUntil { answers.size == 5 }

            val vote = answers[2]!!.asJsonObject
            assertEquals("周末玩什么", vote["title"].asString)
            assertEquals(listOf("赛车", "射击"), vote["options"].asJsonArray.map { it.asJsonObject["content"].asString })
            assertEquals(2, answers[3]!!.asJsonObject["rows"].asJsonArray.size())
            assertEquals("${SharedPreferenceUtil.baseUrl}/static/avatar/42_small.png", answers[4]!!.asJsonObject["avatar"].asString)
            assertEquals(10, answers[5]!!.asJsonObject["rows"].asJsonArray.size())
        } finally {
            backend.stop()
        }
    }
}
