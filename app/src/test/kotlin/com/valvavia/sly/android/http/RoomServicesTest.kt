package com.valvavia.sly.android.http

import base.BaseView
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
        // The owner opens its room and saves it with a password, as the app sends it (encoded).
        val owner = SharedPreferenceUtil.token
        val room = ask(1) { HttpUtilV2.loginRelayRoom(screen, reqId = 1) }!!["ddRid"].asString
        var saved = false
        HttpUtil.editRoom(object : BaseView {
            override fun end(requestCode: Int) { saved = true }
        }, 0, 2, "周五接力", "", "MjQ2OA==", true, 0)
        assertTrue(idleUntil { saved })

        // Another account enters with the right password only, and has no room to dissolve nor lives.
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        ask(2) { HttpUtilV2.loginRelayRoom(screen, room, "1357", reqId = 2) }
        assertEquals(room, ask(3) { HttpUtilV2.loginRelayRoom(screen, room, "2468", reqId = 3) }!!["ddRid"].asString)
        ask(4) { HttpUtilV2.deleteLiveRoom(screen, reqId = 4) }
        ask(5) { HttpUtilV2.fetchLiveDetail(screen, room, reqId = 5) }
        assertEquals(mapOf(2 to 401, 4 to 404, 5 to 404), refused)

        // The owner dissolves it: nobody is in it nor can enter it, and its live is in the owner's records.
        SharedPreferenceUtil.token = owner
        assertEquals(1, ask(7) { HttpUtilV2.deleteLiveRoom(screen, reqId = 7) }!!["delete"].asInt)
        ask(8) { HttpUtilV2.loginRelayRoom(screen, room, "2468", reqId = 8) }
        assertEquals(404, refused[8])
        val records = ask(9) { HttpUtilV2.fetchLiveRecords(screen, 1, 20, reqId = 9) }!!["rows"].asJsonArray
        val live = GsonUtils.fromJson(records.single().toString(), LiveRecordItem::class.java)
        assertEquals(listOf(room, "2人模式"), listOf(live.roomSerial, live.showName))
        assertEquals(live.liveDuration, ask(10) { HttpUtilV2.fetchLiveDetail(screen, room, reqId = 10) }!!["duration"].asInt)

        HttpUtilV2.fetchRoomRankList(screen, 1, 3, reqId = 11)
        HttpUtilV2.fetchGuardList(screen, "42", reqId = 12)
        HttpUtilV2.fetchSuperManagerIds(screen, "8001", reqId = 13)
        HttpUtilV2.fetchSuperManagerIds(screen, "8002", reqId = 14)
        assertTrue(idleUntil { (11..14).all { it in results } })
        val answers = results
        assertEquals("榜 1-3 第1", answers[11]!!.asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals("42 的守护 1", answers[12]!!.asJsonObject["list"].asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals(2, answers[13]!!.asJsonArray.size())
        assertNotEquals(answers[13], answers[14])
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
        // A task's reward (soldiers) waits for the task: the battle's once one is over, and only once.
        ask(13) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 13) }
        assertEquals(2, ask(6) { HttpUtilV2.overRb(screen, first["id"].asLong, reqId = 6) }!!["status"].asInt)
        val over = ask(7) { HttpUtilV2.fetchRbPage(screen, status = 2, page = 1, size = 10, reqId = 7) }!!["rows"].asJsonArray
        assertEquals(listOf(first["id"]), over.map { it.asJsonObject["id"] })
        ask(14) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 14) }
        ask(15) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 15) }
        assertEquals(mapOf(13 to 400, 15 to 409), refused)

        ask(8) { HttpUtilV2.signIn(screen, reqId = 8) }
        val user = ask(9) { HttpUtilV2.fetchRbUser(screen, reqId = 9) }!!
        assertEquals(1, user["signed"].asInt)
        assertEquals(10 + 30, user["soldiers"].asInt)
        // The allies are the accounts of the battle not over yet (the second, its maker and its mate).
        HttpUtilV2.fetchSoldiers(screen, reqId = 16)
        assertTrue(idleUntil { 16 in results })
        assertEquals(listOf(0, 40), results[16]!!.asJsonArray.map { it.asJsonObject["soldiers"].asInt })
        assertEquals(user["nickname"], results[16]!!.asJsonArray[1].asJsonObject["nickname"])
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
