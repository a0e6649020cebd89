/*
 * Drives HttpUtilV2's room, battle, goods, payment and sign services against GamesBackend. One
 * listener files each answer's data as a JsonElement under its request id, and each ApiException's
 * error code under the same id in refused. The ask helper sends one request and waits until its id
 * shows up in either map, so steps run strictly in turn. Setting SharedPreferenceUtil.token
 * between asks makes the next requests come from another account, which is how each test checks
 * the server's per-account state.
 */
package com.valvavia.sly.android.http

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import base.BaseView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvavia.sly.android.activity.ChatTestSupport
import com.valvavia.sly.android.bean.LiveRecordItem
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.common.NativePayHelper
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room services of HttpUtilV2 answer the screen that asked, under its request id. */
@RunWith(RobolectricTestRunner::class)
class RoomServicesTest {

    /**
     * Its init signs in the first account, so the token already belongs to it when a test starts.
     */
    private val backend = GamesBackend()
    private val results = mutableMapOf<Int, JsonElement?>()
    private val refused = mutableMapOf<Int, Int>()
    private val screen = object : RequestListener {
        override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
            // Data is kept as raw JSON so each test reads only the fields it needs.
            results[code] = item?.data as JsonElement?
        }

        override fun error(e: Throwable?, requestCode: Int) {
            // Refusals are expected as ApiException, and their codes are compared as numbers by
            // the tests.
            refused[requestCode] = (e as ApiException).errorCode
        }
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Waits for an exact total of answers, so it suits only requests sent together that all
     * succeed.
     */
    private fun answers(count: Int): Map<Int, JsonElement?> {
        assertTrue(idleUntil { results.size == count })
        return results
    }

    /** The answer to the request sent under reqId, once it is in (a refusal's is null). */
    private fun ask(reqId: Int, request: () -> Unit): JsonObject? {
        // The request must use the reqId passed here, or the wait below never sees it and the
        // assertion fails after the timeout.
        request()
        // A refusal never enters results, so the wait also watches refused; otherwise a refused
        // request would stall until the timeout.
        assertTrue(idleUntil { reqId in results || reqId in refused })
        return results[reqId]?.asJsonObject
    }

    @Test
    fun relayRoomsAreEnteredListedAndLeft() {
        // The owner opens its room and saves it with a password, as the app sends it (encoded).
        val owner = SharedPreferenceUtil.token
        // With no room id given, the owner's own room is opened and its ddRid is kept for the
        // other account.
        val room = ask(1) { HttpUtilV2.loginRelayRoom(screen, reqId = 1) }!!["ddRid"].asString
        var saved = false
        // The password goes in encoded form; the only password later shown to work is the one used
        // at reqId 3.
        HttpUtil.editRoom(object : BaseView {
            override fun end(requestCode: Int) { saved = true }
        }, 0, 2, "周五接力", "", "MjQ2OA==", true, 0)
        assertTrue(idleUntil { saved })

        // Another account enters with the right password only, and has no room to dissolve nor lives.
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        // A wrong password, which the refusal map below records as 401.
        ask(2) { HttpUtilV2.loginRelayRoom(screen, room, "1357", reqId = 2) }
        assertEquals(room, ask(3) { HttpUtilV2.loginRelayRoom(screen, room, "2468", reqId = 3) }!!["ddRid"].asString)
        ask(4) { HttpUtilV2.deleteLiveRoom(screen, reqId = 4) }
        ask(5) { HttpUtilV2.fetchLiveDetail(screen, room, reqId = 5) }
        // reqId 3 is missing because it succeeded. The other account has no room to dissolve (4)
        // and no live detail (5), both refused with 404.
        assertEquals(mapOf(2 to 401, 4 to 404, 5 to 404), refused)

        // The owner dissolves it: nobody is in it nor can enter it, and its live is in the owner's records.
        SharedPreferenceUtil.token = owner
        // delete is 1 for the single room dissolved.
        assertEquals(1, ask(7) { HttpUtilV2.deleteLiveRoom(screen, reqId = 7) }!!["delete"].asInt)
        ask(8) { HttpUtilV2.loginRelayRoom(screen, room, "2468", reqId = 8) }
        assertEquals(404, refused[8])
        val records = ask(9) { HttpUtilV2.fetchLiveRecords(screen, 1, 20, reqId = 9) }!!["rows"].asJsonArray
        val live = GsonUtils.fromJson(records.single().toString(), LiveRecordItem::class.java)
        // The one record is tied to the dissolved room by its serial.
        assertEquals(listOf(room, "2人模式"), listOf(live.roomSerial, live.showName))
        // The detail's duration equals the record's, so both describe the same live.
        assertEquals(live.liveDuration, ask(10) { HttpUtilV2.fetchLiveDetail(screen, room, reqId = 10) }!!["duration"].asInt)

        // The owner's gift to 42: the owner tops the wealth rank and is 42's guard, 42 tops the charm rank.
        ChatTestSupport.sendGift(UserProfile(id = 42))
        // These five are sent together and awaited by id below, because their answers may come
        // back in any order.
        HttpUtilV2.fetchRoomRankList(screen, 1, 3, reqId = 11)
        HttpUtilV2.fetchGuardList(screen, "42", reqId = 12)
        HttpUtilV2.fetchRoomRankList(screen, 2, 1, reqId = 15)
        HttpUtilV2.fetchSuperManagerIds(screen, "8001", reqId = 13)
        HttpUtilV2.fetchSuperManagerIds(screen, "8002", reqId = 14)
        assertTrue(idleUntil { (11..15).all { it in results } })
        val answers = results
        // The owner's display name is read from the server's profile for the saved token, so the
        // checks do not depend on a fixed name.
        val name = JsonParser.parseString(backend.server.profile(owner)).asJsonObject["display_name"].asString
        assertEquals(name, answers[11]!!.asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals(name, answers[12]!!.asJsonObject["list"].asJsonArray[0].asJsonObject["nickname"].asString)
        assertEquals("用户42", answers[15]!!.asJsonArray[0].asJsonObject["nickname"].asString)
        // The list for 8001 holds two ids, and 8002's list is different.
        assertEquals(2, answers[13]!!.asJsonArray.size())
        assertNotEquals(answers[13], answers[14])
    }

    @Test
    fun cyberBattlesRunFromCreateToOver() {
        // The same account makes two battles, which get distinct ids.
        val first = ask(1) { HttpUtilV2.createRb(screen, reqId = 1) }!!
        val second = ask(2) { HttpUtilV2.createRb(screen, reqId = 2) }!!
        assertNotEquals(first["id"], second["id"])
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        // The second account joins the first battle by its serial number and is answered with that
        // battle's id.
        assertEquals(first["id"], ask(3) { HttpUtilV2.joinRb(screen, first["serialNo"].asString, reqId = 3) }!!["id"])
        // For the second account, fetchRbMate answers with the second battle's id.
        assertEquals(second["id"], ask(4) { HttpUtilV2.fetchRbMate(screen, reqId = 4) }!!["id"])
        ask(5) { HttpUtilV2.confirmRb(screen, first["id"].asLong, reqId = 5) }
        // A task's reward (soldiers) waits for the task: the battle's once one is over, and only once.
        ask(13) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 13) }
        // overRb answers status 2, the same status that fetchRbPage filters on next.
        assertEquals(2, ask(6) { HttpUtilV2.overRb(screen, first["id"].asLong, reqId = 6) }!!["status"].asInt)
        val over = ask(7) { HttpUtilV2.fetchRbPage(screen, status = 2, page = 1, size = 10, reqId = 7) }!!["rows"].asJsonArray
        // Only the first battle is listed as over.
        assertEquals(listOf(first["id"]), over.map { it.asJsonObject["id"] })
        // With a battle over, 14 is granted and 15 is refused with 409, so the reward is given
        // only once.
        ask(14) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 14) }
        ask(15) { HttpUtilV2.receiveTaskReward(screen, "battle", reqId = 15) }
        // 14 is missing here because it succeeded.
        assertEquals(mapOf(13 to 400, 15 to 409), refused)

        // The sign-in comes before the user fetch, so signed reads 1.
        ask(8) { HttpUtilV2.signIn(screen, reqId = 8) }
        val user = ask(9) { HttpUtilV2.fetchRbUser(screen, reqId = 9) }!!
        assertEquals(1, user["signed"].asInt)
        // The soldiers after one sign-in and one received battle reward, written as 10 + 30.
        assertEquals(10 + 30, user["soldiers"].asInt)
        // The allies are the accounts of the battle not over yet (the second, its maker and its mate).
        HttpUtilV2.fetchSoldiers(screen, reqId = 16)
        assertTrue(idleUntil { 16 in results })
        // Two allies: the first with 0 soldiers, and the second with 40, matching this account's
        // count above.
        assertEquals(listOf(0, 40), results[16]!!.asJsonArray.map { it.asJsonObject["soldiers"].asInt })
        assertEquals(user["nickname"], results[16]!!.asJsonArray[1].asJsonObject["nickname"])
        HttpUtilV2.fetchRbRanking(screen, 2, 1, reqId = 10)
        assertTrue(idleUntil { 10 in results })
        // The ranking holds two distinct nicknames, and one of them is this account's.
        assertEquals(2, results[10]!!.asJsonArray.map { it.asJsonObject["nickname"] }.toSet().size)
        assertTrue(results[10]!!.asJsonArray.any { it.asJsonObject["nickname"] == user["nickname"] })

        // Opening with 2 answers count 0; the following ask with 1 is refused with 400.
        assertEquals(0, ask(11) { HttpUtilV2.openBox(screen, "gold", 2, reqId = 11) }!!["count"].asInt)
        ask(12) { HttpUtilV2.openBox(screen, "gold", 1, reqId = 12) }
        assertEquals(400, refused[12])
    }

    @Test
    fun goodsPointsPaymentsAndCardsAreTheAccounts() {
        // The balance is set, as a string, before any redemption.
        backend.server.setBalance(SharedPreferenceUtil.token, "12")
        // pk_speed's redemption answers num 4.
        assertEquals(4, ask(1) { HttpUtilV2.redeemGoods(screen, "pk_speed", reqId = 1) }!!["num"].asInt)
        ask(2) { HttpUtilV2.redeemGoods(screen, "pk_double", reqId = 2) }
        ask(3) { HttpUtilV2.redeemGoods(screen, "vip_7", reqId = 3) }
        ask(4) { HttpUtilV2.redeemPoints(screen, "2", null, "8001", reqId = 4) }
        ask(5) { HttpUtilV2.redeemPoints(screen, "2", null, "8001", reqId = 5) }
        // reqIds 1 and 4 succeed. pk_double is refused with 20200, vip_7 with 404, and the
        // repeated points redemption with 400.
        assertEquals(mapOf(2 to 20200, 3 to 404, 5 to 400), refused)
        val pk = ask(6) { HttpUtilV2.fetchGoodsPointList(screen, "pk", reqId = 6) }!!["list"].asJsonArray
        // Afterwards the pk list holds the speed card at 4 and the double card at 2, in that
        // order.
        assertEquals(listOf("加速卡" to 4, "双倍积分卡" to 2), pk.map { it.asJsonObject["name"].asString to it.asJsonObject["num"].asInt })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The native pay helper is given a JSON order and starts a cashier screen whose URI
        // carries the order number.
        NativePayHelper.getInstance().pay(activity, "{\"goods_id\":\"3\",\"count\":\"1\"}")
        var cashier: Intent? = null
        // The intent is captured inside the wait because Robolectric's nextStartedActivity removes
        // it once read.
        assertTrue(idleUntil { shadowOf(activity).nextStartedActivity?.also { cashier = it } != null })
        val orderNo = cashier!!.data!!.getQueryParameter("order_no")!!
        // The new order queries as status 0, while an empty order number is refused with 20400.
        assertEquals(0, ask(7) { HttpUtilV2.queryPayment(screen, orderNo, reqId = 7) }!!["status"].asInt)
        ask(8) { HttpUtilV2.queryPayment(screen, "", reqId = 8) }
        backend.server.giveCard("5", 0, 1)
        // The card given to the server activates once with status 1; activating it again is
        // refused with 20302.
        assertEquals(1, ask(9) { HttpUtilV2.activateCard(screen, 5, reqId = 9) }!!["status"].asInt)
        ask(10) { HttpUtilV2.activateCard(screen, 5, reqId = 10) }
        assertEquals(20400, refused[8])
        assertEquals(20302, refused[10])

        // Another account holds the new account's goods and none of the first one's orders.
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        // The pk list is read again as the other account.
        val theirs = ask(11) { HttpUtilV2.fetchGoodsPointList(screen, "pk", reqId = 11) }!!["list"].asJsonArray
        // The other account's pk counts are 3, 1, 2, which differ from the first account's.
        assertEquals(listOf(3, 1, 2), theirs.map { it.asJsonObject["num"].asInt })
        // The first account's order is refused for this account with 20400, the same code as an
        // empty order number.
        ask(12) { HttpUtilV2.queryPayment(screen, orderNo, reqId = 12) }
        assertEquals(20400, refused[12])
    }

    @Test
    fun signInPopupsAndActivitySigns() {
        // Three requests are sent together, and answers(3) waits for all of them to succeed before
        // the popup list (reqId 1) is checked for 3 entries.
        HttpUtilV2.fetchPopupList(screen, 9, reqId = 1)
        HttpUtilV2.applySignAward(screen, 3, 1, reqId = 2)
        HttpUtilV2.fetchSignAwardList(screen, 9, 3, 1, 10, reqId = 3)
        assertEquals(3, answers(3)[1]!!.asJsonArray.size())

        // The account signs for the activity once a day; another account has signed none of its days.
        assertEquals(1, ask(4) { HttpUtilV2.signActivity(screen, "spring", reqId = 4) }!!["day"].asInt)
        // A second sign on the same day is refused with 409.
        ask(5) { HttpUtilV2.signActivity(screen, "spring", reqId = 5) }
        assertEquals(409, refused[5])
        HttpUtilV2.fetchActivitySignList(screen, "spring", reqId = 6)
        assertTrue(idleUntil { 6 in results })
        SharedPreferenceUtil.token = backend.server.signIn("13800003001")
        HttpUtilV2.fetchActivitySignList(screen, "spring", reqId = 7)
        assertTrue(idleUntil { 7 in results })
        // Seven days are listed. Only the first is signed for the first account, and none are
        // signed for the other account.
        assertEquals(listOf(1, 0, 0, 0, 0, 0, 0), results[6]!!.asJsonArray.map { it.asJsonObject["signed"].asInt })
        assertEquals(0, results[7]!!.asJsonArray.sumOf { it.asJsonObject["signed"].asInt })
    }
}
