package com.valvavia.sly.android.http

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valvavia.sly.android.bean.LiveRecordItem
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room services of HttpUtilV2 answer the screen that asked, under its request id. */
@RunWith(RobolectricTestRunner::class)
class RoomServicesTest {

    private val backend = GamesBackend()
    private val results = mutableMapOf<Int, JsonElement?>()
    private val refused = mutableMapOf<Int, Int>()
    private val screen = object : RequestListener {
        override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
            results[code] = item?.data as JsonElement?
        }

        override fun error(e: Throwable?, requestCode: Int) {
            refused[requestCode] = (e as ApiException).errorCode
        }
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun answers(count: Int): Map<Int, JsonElement?> {
        assertTrue(idleUntil { results.size == count })
        return results
    }

    /** The answer to the request sent under reqId, once it is in (a refusal's is null). */
    private fun ask(reqId: Int, request: () -> Unit): JsonObject? {
        request()
        assertTrue(idleUntil { reqId in results || reqId in refused })
        return results[reqId]?.asJsonObject
    }

    // S6.5
    @Test
    fun relayRoomsAreEnteredListedAndLeft() {
        HttpUtilV2.loginRelayRoom(screen, "8001", reqId = 1)
        HttpUtilV2.fetchLiveRecords(screen, 2, 20, reqId = 2)
        HttpUtilV2.fetchRoomRankList(screen, 1, 3, reqId = 3)
        HttpUtilV2.fetchGuardList(screen, "42", reqId = 4)
        HttpUtilV2.fetchSuperManagerIds(screen, "8001", reqId = 5)
        HttpUtilV2.fetchLiveDetail(screen, "live-3", reqId = 6)
        HttpUtilV2.exitRoom(screen, reqId = 7)
        HttpUtilV2.deleteLiveRoom(screen, reqId = 8)
        HttpUtilV2.fetchSuperManagerIds(screen, "8002", reqId = 9)
        val answers = answers(8)

        assertEquals("8001", answers[1]!!.asJsonObject["ddRid"].asString)
        val live = GsonUtils.fromJson(answers[2]!!.asJsonObject["rows"].asJsonArray[0].toString(), LiveRecordItem::class.java)
        assertEquals(LiveRecordItem("live-21", "2人模式", "2024-03-21 20:00:00", "2024-03-21 20:21:00", 21 * 60), live)
        assertEquals("榜 1-3 第1", answers[3]!!.asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals("42 的守护 1", answers[4]!!.asJsonObject["list"].asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals(2, answers[5]!!.asJsonArray.size())
        assertNotEquals(answers[5], answers[9])
        assertEquals("live-3", answers[6]!!.asJsonObject["roomSerial"].asString)
    }

    // S6.6
    @Test
    fun cyberBattlesRunFromCreateToOver() {
        val first = ask(1) { HttpUtilV2.createRb(screen, reqId = 1) }!!
        val second = ask(2) { HttpUtilV2.createRb(screen, reqId = 2) }!!
        assertNotEquals(first["id"], second["id"])
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        assertEquals(first["id"], ask(3) { HttpUtilV2.joinRb(screen, first["serialNo"].asString, reqId = 3) }!!["id"])
        assertEquals(second["id"], ask(4) { HttpUtilV2.fetchRbMate(screen, reqId = 4) }!!["id"])
        ask(5) { HttpUtilV2.confirmRb(screen, first["id"].asLong, reqId = 5) }
        assertEquals(2, ask(6) { HttpUtilV2.overRb(screen, first["id"].asLong, reqId = 6) }!!["status"].asInt)
        val over = ask(7) { HttpUtilV2.fetchRbPage(screen, status = 2, page = 1, size = 10, reqId = 7) }!!["rows"].asJsonArray
        assertEquals(listOf(first["id"]), over.map { it.asJsonObject["id"] })

        ask(8) { HttpUtilV2.signIn(screen, reqId = 8) }
        val user = ask(9) { HttpUtilV2.fetchRbUser(screen, reqId = 9) }!!
        assertEquals(1, user["signed"].asInt)
        HttpUtilV2.fetchRbRanking(screen, 2, 1, reqId = 10)
        assertTrue(idleUntil { 10 in results })
        assertEquals(2, results[10]!!.asJsonArray.map { it.asJsonObject["nickname"] }.toSet().size)
        assertTrue(results[10]!!.asJsonArray.any { it.asJsonObject["nickname"] == user["nickname"] })

        assertEquals(0, ask(11) { HttpUtilV2.openBox(screen, "gold", 2, reqId = 11) }!!["count"].asInt)
        ask(12) { HttpUtilV2.openBox(screen, "gold", 1, reqId = 12) }
        assertEquals(400, refused[12])
    }

    // S6.8
    @Test
    fun goodsAndPointsAreRedeemed() {
        HttpUtilV2.redeemGoods(screen, "vip_7", reqId = 1)
        HttpUtilV2.redeemPoints(screen, "33", null, "8001", reqId = 2)
        HttpUtilV2.fetchGoodsPointList(screen, "prop", reqId = 3)
        HttpUtilV2.queryPayment(screen, "NO-1", reqId = 4)
        HttpUtilV2.activateCard(screen, 5, reqId = 5)
        val answers = answers(5)

        assertEquals("vip_7", answers[1]!!.asJsonObject["goods_code"].asString)
        assertEquals("8001", answers[2]!!.asJsonObject["dd_rid"].asString)
        assertEquals("NO-1", answers[4]!!.asJsonObject["order_no"].asString)
        assertEquals(1, answers[5]!!.asJsonObject["activated"].asInt)
    }

    // S6.9
    @Test
    fun signInPopupsAndActivitySigns() {
        HttpUtilV2.fetchPopupList(screen, 9, reqId = 1)
        HttpUtilV2.applySignAward(screen, 3, 4, reqId = 2)
        HttpUtilV2.fetchSignAwardList(screen, 9, 3, 1, 10, reqId = 3)
        HttpUtilV2.signActivity(screen, "spring", reqId = 4)
        HttpUtilV2.fetchActivitySignList(screen, "spring", reqId = 5)
        val answers = answers(5)

        assertEquals(3, answers[1]!!.asJsonArray.size())
        assertEquals("spring", answers[4]!!.asJsonObject["activityId"].asString)
        assertEquals(7, answers[5]!!.asJsonArray.size())
        assertEquals(1, answers[5]!!.asJsonArray[0].asJsonObject["signed"].asInt)
    }
}
