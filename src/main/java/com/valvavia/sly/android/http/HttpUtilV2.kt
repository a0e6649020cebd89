/*
 * Builds and sends the app's HTTP requests for games, rooms, Cyber, social features, comments and
 * the shop. Most methods put their arguments into a string map, leave out optional values that are
 * null, empty or not positive, and pass the map through an ApiRequestUtil helper. The result goes
 * to HttpClient together with a callback object that gets the view and reqId, and sometimes more
 * arguments. startGame, changeGame and preStartGame also read values that callers stored in
 * CacheMemoryStaticUtils beforehand, and startGame and changeGame remove several of them once
 * sent, so a value must be stored again before each start. fetchArchiveData turns the callback
 * style into a suspend call.
 */
package com.valvavia.sly.android.http

import android.text.TextUtils
import android.util.Log
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.bean.dssp.DsspReport
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.bean.room.PKGoodsPointBean
import com.valvavia.sly.android.bean.society.RowX
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.event.QuitRoomByAppEvent
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope

/**
 * Singleton with no fields of its own. The only state it touches lives in CacheMemoryStaticUtils,
 * SharedPreferenceUtil, GameManager and EventBus. Each request method returns as soon as
 * HttpClient is called, and results come back only through the callback object.
 */
object HttpUtilV2 {

    /**
     * 表情
     */
    fun fetchEmoji(view: BaseView, code: String, reqId: Int = 0) {
        // The emoji code is the only parameter the caller supplies. It is sent as given, even when
        // empty.
        val map = mutableMapOf("code" to code)
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/emoji"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = EmojiCallback(view, reqId)
        )
    }

    /**
     * 游戏节点
     */
    fun fetchGameNode(view: BaseView, reqId: Int = 0) {
        // The map starts empty, so any parameter on this request comes from addCommonParamsFor.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/node"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameNodeCallback(view, reqId)
        )
    }

    /**
     * ty线路
     */
    fun fetchTyFast(view: BaseView, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Each of the three device fields is added only when TextUtils.isEmpty is false, and that
        // check is true for null as well as for "". A missing field is therefore left out, not
        // sent as an empty value. loginRelayRoom sends the same three fields without this check.
        val device = HttpUtil.getDsspReport()
        if (!TextUtils.isEmpty(device.yoo_DevID)) {
            map["devId"] = device.yoo_DevID
        }
        if (!TextUtils.isEmpty(device.yoo_DevUuid)) {
            map["devUuid"] = device.yoo_DevUuid
        }
        if (!TextUtils.isEmpty(device.yoo_OsVer)) {
            map["osVer"] = device.yoo_OsVer
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/tyFast"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = TyFastCallback(view, reqId)
        )
    }

    /**
     * 表情包
     */
    fun fetchEmojiPack(view: BaseView, reqId: Int = 0) {
        // No request-specific parameters. The response is handled entirely by EmojiPackCallback.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/emojiPack"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = EmojiPackCallback(view, reqId)
        )
    }

    /**
     * http线路
     */
    fun fetchNormalFast(view: BaseView, reqId: Int = 0) {
        // Same empty-map pattern as fetchGameNode, but with its own endpoint and callback.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/normalFast"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = NormalFastCallback(view, reqId)
        )
    }

    /**
     * 他人头像
     * @param userId: String 用户id
     * @param size: String 头像大小
     */
    fun fetchOtherUserAvatar(
        view: BaseView,
        userId: String,
        size: String,
        reqId: Int = 0
    ) {
        // Built with buildUrl, not buildUrlV2, and sent as GET. user_id and size are sent even
        // when empty.
        val map = mutableMapOf<String, String>()
        map["user_id"] = userId
        map["size"] = size
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/user/other/avatar"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = OtherUserAvatarCallback(view, reqId)
        )
    }

    /**
     * 人脸授权初始化
     * @param sceneType: String 场景类型
     */
    fun initFaceAuth(
        view: BaseView,
        sceneType: String,
        reqId: Int = 0
    ) {
        // sceneType goes out as scene_type and is also handed to FaceAuthInitCallback, so the
        // callback knows the scene without reading it back from the response.
        val map = mutableMapOf<String, String>()
        map["scene_type"] = sceneType
        HttpClient.post(
            url = HttpUtil.buildUrl("/api/user/v1/info/face/auth/init"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FaceAuthInitCallback(view, reqId, sceneType)
        )
    }

    /**
     * 游戏官方存档列表
     * @param gameId: Long 游戏id
     */
    fun fetchOfficeArchives(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // The Long id is sent as its decimal text, for example 1024L becomes "1024".
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/officeArchives"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = OfficeArchivesCallback(view, reqId)
        )
    }

    /**
     * 投票明细
     * @param id: Long 投票id
     */
    fun fetchVoteItem(
        view: BaseView,
        id: Long,
        reqId: Int = 0
    ) {
        // GET request. The vote id always goes into the map, so a negative id is sent as well.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        HttpClient.get(
            url = HttpUtil.buildUrl("/japi/cmnt/vote/item"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = VoteItemCallback(view, reqId)
        )
    }

    /**
     * 查询人脸授权结果
     * @param certifyId:String 认证ID
     * @param sceneType:String 场景类型
     */
    fun queryFaceAuth(
        view: BaseView,
        certifyId: String,
        sceneType: String,
        reqId: Int = 0
    ) {

        // certify_id and scene_type are always present, with no empty check.
        val map = mutableMapOf<String, String>()
        map["certify_id"] = certifyId
        map["scene_type"] = sceneType
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/user/v1/info/face/auth/query"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FaceAuthQueryCallback(view, reqId)
        )
    }

    /**
     * 订单查询
     * @param orderNo : String 订单号
     */
    fun queryPayment(
        view: BaseView,
        orderNo: String,
        reqId: Int = 0
    ) {
        // orderNo is sent as order_no and also given to PaymentQueryCallback, so the callback can
        // match the answer to the order.
        val map = mutableMapOf<String, String>()
        map["order_no"] = orderNo
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/payment/query"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PaymentQueryCallback(view, reqId, orderNo)
        )
    }

    /**
     * 投票提交
     * @param title:String 投票标题
     * @param options: String 投票详情
     * @param endAt:String 结束时间
     * @param id:Long 投票id，小于0时不传
     */
    fun submitVote(
        view: BaseView,
        title: String,
        options: String,
        endAt: String,
        id: Long = -1,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // A negative id leaves out the id key. With the default -1 the key is omitted, while id =
        // 0 is sent as "0" because the test is >= 0.
        if (id >= 0) {
            map["id"] = id.toString()
        }
        map["title"] = title
        map["options"] = options
        map["end_at"] = endAt
        HttpClient.post(
            url = HttpUtil.buildUrl("/japi/cmnt/vote/submit"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = VoteSubmitCallback(view, reqId)
        )
    }

    /**
     * 排队组数
     * @param gameType:Int 分类
     * @param isFast:Int 是否快开
     */
    fun fetchGameChannelSize(
        view: BaseView,
        gameType: Int = 0,
        isFast: Int = 0,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // Each filter is sent only when it is positive. fetchGameChannelSize(view) sends neither
        // key, and isFast = 1 sends "isFast" = "1".
        if (gameType > 0) {
            map["gameType"] = gameType.toString()
        }
        if (isFast > 0) {
            map["isFast"] = isFast.toString()
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/gameChannelSize"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameChannelSizeCallback(view, reqId)
        )
    }

    /**
     * 对话禁言禁播权限详情
     * @param bannedStatus:Int 禁言方式
     * @param followerId:String 嘉宾用户id
     */
    fun fetchFollowerPermissions(
        view: BaseView,
        bannedStatus: Int,
        followerId: String? = null,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // bannedStatus is always sent and also passed to the callback. isNullOrEmpty smart-casts
        // followerId to String, so no !! is needed in the next assignment.
        map["bannedStatus"] = bannedStatus.toString()
        if (!followerId.isNullOrEmpty()) {
            map["followerId"] = followerId
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/fw/getPermissions"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FollowerPermissionsCallback(view, reqId, bannedStatus)
        )
    }

    /**
     * 购买商品
     * @param goodsCode 商品编码
     */
    fun redeemGoods(
        view: BaseView,
        goodsCode: String,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        map["goods_code"] = goodsCode
        // goods_num and type are fixed, so every call redeems exactly one unit through the same
        // redeem type.
        map["goods_num"] = "1"
        map["type"] = "shopCenterRedeem"
        HttpClient.post(
            url = HttpUtil.buildUrl("/api/v3/goods/redeem"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RedeemGoodsCallback(view, reqId)
        )
    }

    /**
     * 游戏浮球
     */
    fun fetchFloatBall(
        view: BaseView,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // Both values are fixed strings that the caller cannot change. fetchFloatBall takes no
        // arguments besides view and reqId.
        map["supportPk"] = "2"
        map["convertMode"] = "0"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/floatBall"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FloatBallCallback(view, reqId)
        )
    }

    /**
     * cyber列表
     * @param page: Int 页码
     * @param size : Int 分页大小
     */
    fun fetchRbPage(
        view: BaseView,
        status: Int = 1,
        exclude: Int = 0,
        page: Int,
        size: Int,
        reqId: Int = 0
    ) {
        // status and exclude are always sent, with defaults 1 and 0. page and size do not go into
        // the map; they are handed to addPagedParamsOrdered.
        val map = mutableMapOf<String, String>()
        map["status"] = status.toString()
        map["exclude"] = exclude.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/page"),
            param = ApiRequestUtil.addPagedParamsOrdered(map, true, page, size),
            callback = RbPageCallback(view, reqId)
        )
    }

    /**
     * 游戏详情
     * @param gameId: Long 游戏id
     */
    fun fetchGameInfo(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        // Screen size is read at call time, so the banner size follows the current app window.
        val width = ScreenUtils.getAppScreenWidth()
        val height = ScreenUtils.getAppScreenHeight()
        // The larger side is always sent as bannerWidth. A portrait window of 1080x2340 sends
        // bannerWidth 2340 and bannerHeight 1080, and a landscape 2340x1080 window sends the same
        // pair. A square window takes the else branch, which gives the same numbers.
        if (width > height) {
            map["bannerWidth"] = width.toString()
            map["bannerHeight"] = height.toString()
        } else {
            map["bannerWidth"] = height.toString()
            map["bannerHeight"] = width.toString()
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/info"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameInfoCallback(view, reqId)
        )
    }

    /**
     * cyber匹配
     */
    fun fetchRbMate(view: BaseView, reqId: Int = 0) {
        // Empty map: the match request carries no arguments of its own.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/mate"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RbMateCallback(view, reqId)
        )
    }

    /**
     * 游戏最后一个存档信息
     * @param gameId: Long 游戏id
     */
    fun fetchLastArchive(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // gameId is the only parameter. The Long is turned into its decimal text.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/lastArchive"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = LastArchiveCallback(view, reqId)
        )
    }

    /**
     * Cyber排位信息
     */
    fun fetchRbRanking(
        view: BaseView,
        type: Int,
        subType: Int,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // type and subType come from the caller. The fixed "types" and "needRoomNotPlay" values
        // are the same pair that fetchRoomRankList sends.
        map["type"] = type.toString()
        map["subType"] = subType.toString()
        map["types"] = "0,1,2,4"
        map["needRoomNotPlay"] = "1"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/ranking"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RbRankingCallback(view, reqId)
        )
    }

    /**
     * 游戏加载提示
     * @param gameId: Long 游戏id
     */
    fun fetchLoadTip(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same gameId-only pattern as fetchLastArchive, posted to the load-tip endpoint.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/loadTip"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = LoadTipCallback(view, reqId)
        )
    }

    /**
     * 领取任务奖励
     * @param taskCode: String 任务编码
     */
    fun receiveTaskReward(
        view: BaseView,
        taskCode: String,
        reqId: Int = 0
    ) {

        val map = mutableMapOf<String, String>()
        // taskCode is sent as given, with no empty check.
        map["taskCode"] = taskCode
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/rb/receive/reward"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = TaskRewardCallback(view, reqId)
        )
    }

    /**
     * 加载游戏
     */
    fun moveGame(
        view: BaseView,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // offlinePaid and ssPlay are fixed at "1". preStartGame, startGame and changeGame set the
        // same two flags.
        map["offlinePaid"] = "1"
        map["ssPlay"] = "1"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/move"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = MoveGameCallback(view, reqId)
        )
    }

    /**
     * Cyber签到
     */
    fun signIn(view: BaseView, reqId: Int = 0) {
        // No request parameters. Sign-in state is taken from the response in RbSignCallback.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/rb/sign"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RbSignCallback(view, reqId)
        )
    }

    /**
     * 结束游戏
     *
     * @param id Long
     */
    fun overGame(
        view: BaseView,
        id: Long,
        force: Int = 0,
        reqId: Int = 0,
        closeRoom: Boolean? = null
    ) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        // force is left out only when it is exactly 0, so a negative force is sent too.
        if (force != 0) {
            map["force"] = force.toString()
        }
        // closeRoom is sent only when not null, as the text "true" or "false".
        if (closeRoom != null) {
            map["closeRoom"] = closeRoom.toString()
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/over"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = OverGameCallback(view, reqId)
        )
    }

    /**
     * 获取盟友
     */
    fun fetchSoldiers(view: BaseView, reqId: Int = 0) {
        // Empty map, POST to the soldiers endpoint.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/soldiers"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SoldiersCallback(view, reqId)
        )
    }

    /**
     * 工具箱弹窗列表
     * @param gameId: Long 游戏ID
     * @param types: String 弹窗类型
     */
    fun fetchPopupList(
        view: BaseView,
        gameId: Long,
        types: String = "1,2,3",
        keepState: Boolean = false,
        reqId: Int = 0
    ) {
        // types defaults to "1,2,3". keepState is never sent to the server; only PopupListCallback
        // receives it.
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        map["types"] = types
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/game/popup/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PopupListCallback(view, reqId, keepState)
        )
    }

    /**
     * 任务列表
     */
    fun fetchTasks(view: BaseView, reqId: Int = 0) {
        // Empty map, POST to the task list endpoint.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/rb/tasks"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = TasksCallback(view, reqId)
        )
    }

    /**
     * 申请领取签到奖励
     */
    fun applySignAward(
        view: BaseView,
        popupId: Long,
        popupSignId: Long,
        reqId: Int = 0
    ) {
        // Both ids are always sent. popupSignId also goes to the callback so the answer can be
        // tied to that entry.
        val map = mutableMapOf<String, String>()
        map["popup_id"] = popupId.toString()
        map["popup_sign_id"] = popupSignId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrl("/api/v3/game/popup/sign/award/apply"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SignAwardApplyCallback(view, reqId, popupSignId)
        )
    }

    /**
     * 开箱-盲盒列表
     */
    fun fetchBoxList(view: BaseView, reqId: Int = 0) {
        // Empty map, POST to the box list endpoint.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/box/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = BoxListCallback(view, reqId)
        )
    }

    /**
     * 解散房间
     */
    fun deleteLiveRoom(view: BaseView, reqId: Int = 0) {
        // No room id is sent; the request carries only what addCommonParamsFor adds.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/live/delete"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = DeleteLiveRoomCallback(view, reqId)
        )
    }

    /**
     * 提前加载游戏
     *
     * @param gameId Long
     */
    fun preStartGame(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {
        // Sends the same gameId, offlinePaid and ssPlay values as startGame, but reads only the
        // per-game archive key from the cache.
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        map["offlinePaid"] = "1"
        map["ssPlay"] = "1"
        // The archive id is sent here, but CacheMemoryStaticUtils.remove is not called for it, so startGame and changeGame
        // still see the same archive_id_<gameId> value afterwards.
        val archiveId = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
        // The default "" means an absent key and a stored empty string are treated the same:
        // archiveId is left out.
        if (archiveId.isNotEmpty()) {
            map["archiveId"] = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
        }

        // PreStartGameCallback receives gameId, so the callback can use it without parsing the
        // response.
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/preStart/v2"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PreStartGameCallback(view, reqId, gameId)
        )
    }

    /**
     * 开箱-开箱
     */
    fun openBox(
        view: BaseView,
        code: String,
        num: Int = 1,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // num defaults to 1 and is sent as text, for example 3 becomes "3".
        map["code"] = code
        map["num"] = num.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/box/openV2"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = OpenBoxCallback(view, reqId)
        )
    }

    /**
     * 活动签到
     */
    fun signActivity(
        view: BaseView,
        activityId: String,
        batchNo: String? = null,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        map["activityId"] = activityId
        // batchNo!! is reached only when LinkUtil.isEmpty(batchNo) is false. activityId is always
        // sent.
        if (!LinkUtil.isEmpty(batchNo)) {
            map["batchNo"] = batchNo!!
        }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/activity/sign"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ActivitySignCallback(view, reqId)
        )
    }

    /**
     * 场景推送列表
     *
     * @param gameId Long
     * @param serialNo String
     * @param code String
     */
    fun fetchScenePushList(
        view: BaseView,
        gameId: Long? = null,
        serialNo: String? = null,
        code: String = "gameOver",
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // code is always sent, defaulting to "gameOver".
        map["code"] = code
        // gameId is left out only when null, so 0L is sent as "0".
        if (gameId != null) {
            map["game_id"] = gameId.toString()
        }
        if (!serialNo.isNullOrEmpty()) {
            map["serial_no"] = serialNo
        }
        // GET request. gameId (possibly null) and code are also given to ScenePushListCallback.
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/web/v1/section/scene/push/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ScenePushListCallback(view, reqId, gameId, code)
        )
    }

    /**
     * Cyber用户信息
     */
    fun fetchRbUser(view: BaseView, reqId: Int = 0) {
        // Empty map, POST to the Cyber user endpoint.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/user"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RbUserCallback(view, reqId)
        )
    }

    /**
     * 奖励签到列表
     * @param activityId : String 活动ID
     */
    fun fetchActivitySignList(
        view: BaseView,
        activityId: String,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // activityId is sent without an empty check.
        map["activityId"] = activityId
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/activity/sign/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ActivitySignListCallback(view, reqId)
        )
    }

    /**
     * 提示信息
     *
     * @param gameId Long
     */
    fun fetchStartTip(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        // afterAuthCheck is fixed at "1", the same flag startGame and changeGame send. gameId is
        // also given to StartTipCallback.
        map["afterAuthCheck"] = "1"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/startTip"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = StartTipCallback(view, reqId, gameId)
        )
    }

    /**
     * 用户相册
     * @param userId : String 用户ID
     * @param page : Int 页码
     * @param pageSize : Int 分页大小
     */
    fun fetchUserPostImages(
        view: BaseView,
        userId: String?,
        type: Int,
        page: Int,
        pageSize: Int = 10,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // user_id is left out when null or empty, while type is always sent.
        if (!userId.isNullOrEmpty()) {
            map["user_id"] = userId
        }
        map["type"] = type.toString()
        // pageSize defaults to 10. Paging is added by addPagedParamsV2, not by this map.
        HttpClient.get(
            url = HttpUtil.buildUrl("/japi/cmnt/user/post/image/list"),
            param = ApiRequestUtil.addPagedParamsV2(map, true, page, pageSize),
            callback = UserPostImagesCallback(view, reqId)
        )
    }

    /**
     * 权限更新前检查
     * @param gameId : Long 游戏id
     */
    fun preCheckAuthorize(view: BaseView, gameId: Long = 0, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // The flag depends on the runtime type of view: it is set only when the object passed in
        // is also a GameManager.
        if (view is GameManager) {
            map["after_auth_check"] = "1"
        }
        // gameId is never put in the map; it only reaches AuthorizePreCheckCallback, and it
        // defaults to 0.
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/user/authorize/pre-check"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = AuthorizePreCheckCallback(view, reqId, gameId)
        )
    }

    /**
     * 游戏版本列表
     *
     * @param reqId Int
     * @param gameId Long
     */
    fun fetchGameVersions(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        // Uses ApiRequestUtil.addCommonParams with false, a different helper from the
        // addCommonParamsFor(map, true) used by most methods here.
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/web/v1/game/versions"),
            param = ApiRequestUtil.addCommonParams(map, false),
            callback = GameVersionsCallback(view, reqId, gameId)
        )
    }

    /**
     * 退出房间
     */
    fun exitRoom(view: BaseView, reqId: Int = 0) {
        // One QuitRoomByAppEvent for each room activity class is posted to EventBus before the exit
        // request is issued. This step therefore does not wait for, or depend on, the response.
        EventBus.getDefault().post(QuitRoomByAppEvent(RoomDetailActivityV2::class.java))
        // Both events are posted on every call, whether or not either activity is open.
        // RoomDetailActivityV2's event is posted first.
        EventBus.getDefault().post(QuitRoomByAppEvent(RaceRoomActivity::class.java))
        val map = hashMapOf<String, String>()
        // The map is empty; the server identifies the room to leave only from what
        // addCommonParamsFor adds.
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/exit"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ExitRoomCallback(view, reqId)
        )
    }

    /**
     * 取消确认队列
     *
     * @param id Long
     */
    fun cancelConfirm(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same single-id pattern as cancelQueue and confirmConnect, posted to the cancel-confirm
        // endpoint.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/cancelConfirm"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CancelConfirmCallback(view, reqId)
        )
    }

    /**
     * 积分商品列表
     */
    fun fetchGoodsPointList(
        view: BaseView,
        type: String,
        page: Int = 1,
        pageSize: Int = 20,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // type is always sent. Paging defaults to page 1 and 20 items and goes through
        // addPagedParamsV2.
        map["type"] = type
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/goods/point/list"),
            param = ApiRequestUtil.addPagedParamsV2(map, true, page, pageSize),
            callback = GoodsPointListCallback(view, reqId)
        )
    }

    /**
     * loginRelay房间
     * @param ddRid:String 房间id
     * @param password:String 房间密码（可选参数）
     * @param force 强制创建
     */
    fun loginRelayRoom(
        view: BaseView,
        ddRid: String? = "",
        password: String? = "",
        reqId: Int = 0,
        force: String? = ""
    ) {
        // The room id is logged before any checks, so a null ddRid is printed as "null".
        Log.i("HttpUtil", "requestRoomLoginRelay $ddRid")
        val map = mutableMapOf<String, String>()
        // ddRid, password and force all default to "", so each is sent only when the caller passes
        // a non-empty value. toString() is reached only after the empty check.
        if (!TextUtils.isEmpty(ddRid)) {
            map["ddRid"] = ddRid.toString()
        }
        if (!TextUtils.isEmpty(password)) {
            map["password"] = password.toString()
        }
        if (!TextUtils.isEmpty(force)) {
            map["force"] = force.toString()
        }
        // followsIdCurrent is read twice: once for the check and once for the value that is
        // sent.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.followsIdCurrent)) {
            map["followId"] = SharedPreferenceUtil.followsIdCurrent ?: ""
        }
        // Unlike fetchTyFast, the three device fields are put in without an empty check, so each
        // key is always present.
        val dp: DsspReport = HttpUtil.getDsspReport()
        map["devId"] = dp.yoo_DevID
        map["devUuid"] = dp.yoo_DevUuid
        map["osVer"] = dp.yoo_OsVer
        // invitable is fixed at "1". supportPk "2" is the same value fetchFloatBall sends.
        map["invitable"] = "1"
        // 支持车手
        map["supportPk"] = "2"
        // types, authType and partyVersion are constants. The same "types" string is sent by
        // fetchRbRanking, fetchRoomRankList and fetchRoomParams.
        map["types"] = "0,1,2,4"
        map["authType"] = "2"

        map["partyVersion"] = "240301"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/loginRelayRoom"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = LoginRelayRoomCallback(view, reqId)
        )
    }

    /**
     * 结束Cyber
     *
     * @param id Long
     */
    fun overRb(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // The Cyber id is always sent as its decimal text.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/over"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = OverRbCallback(view, reqId)
        )
    }

    /**
     * 兑换所有积分类消耗品
     * @param id:String 消耗品ID
     * @param roomSerial:String 房间ID(可选)
     * @param ddRid:String 车手房间ID(可选)
     */
    fun redeemPoints(
        view: BaseView,
        id: String,
        roomSerial: String?,
        ddRid: String?,
        bean: PKGoodsPointBean.DataBean? = null,
        reqId: Int = 0
    ) {

        val map = mutableMapOf<String, String>()
        map["id"] = id
        // TextUtils.isEmpty returns true for null, so the !! in the next line is reached only with
        // a non-null, non-empty roomSerial. ddRid is checked the same way.
        if (!TextUtils.isEmpty(roomSerial)) {
            map["room_serial"] = roomSerial!!
        }
        if (!TextUtils.isEmpty(ddRid)) {
            map["dd_rid"] = ddRid!!
        }
        // bean is never sent to the server; it is passed to PointRedeemCallback.
        HttpClient.post(
            url = HttpUtil.buildUrl("/api/v3/goods/point/redeem"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PointRedeemCallback(view, reqId, bean)
        )
    }

    /**
     * 房间贡献排行
     * @param type:Int 房间类型
     * @param subType:Int 榜单类型
     * @param otherUid:Long 所查询用户的id
     * @param onlyUserRank: Boolean 只返回用户排行
     */
    fun fetchRoomRankList(
        view: BaseView,
        type: Int,
        subType: Int,
        otherUid: Long = 0L,
        onlyUserRank: Boolean = false,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // otherUid is sent only when positive, so the default 0L leaves the key out.
        if (otherUid > 0) {
            map["otherUid"] = otherUid.toString()
        }
        // false does not send "0"; it leaves the key out.
        if (onlyUserRank) {
            map["onlyUserRank"] = "1"
        }
        map["type"] = type.toString()
        map["subType"] = subType.toString()
        map["types"] = "0,1,2,4"
        map["needRoomNotPlay"] = "1"
        // GET request. type and subType are also given to RoomRankListCallback, so the callback
        // knows which list it got.
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/social/game/room/rank/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomRankListCallback(view, reqId, type, subType)
        )
    }

    /**
     * 取消排队
     *
     * @param id Long
     */
    fun cancelQueue(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same single-id pattern as cancelConfirm, posted to the cancel-queue endpoint.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/cancelQue"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CancelQueueCallback(view, reqId)
        )
    }

    /**
     * 守护列表
     */
    fun fetchGuardList(
        view: BaseView,
        othersUid: String? = null,
        page: Int = 1,
        pageSize: Int = 20,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // othersUid is optional.
        if (!othersUid.isNullOrEmpty()) {
            map["othersUid"] = othersUid
        }
        // page and size are put in the map directly, not through a paged helper. fetchLiveRecords
        // does the same.
        map["page"] = page.toString()
        map["size"] = pageSize.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/social/guard/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GuardListCallback(view, reqId)
        )
    }

    /**
     * 查询超级管理员
     * @param ddRid : String 房间id
     */
    fun fetchSuperManagerIds(view: BaseView?, ddRid: String, reqId: Int = 0) {
        // view is nullable here, and it is passed to SuperManagerIdsCallback as it is.
        val map = mutableMapOf<String, String>()
        map["ddRid"] = ddRid
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/manager/super/ids"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SuperManagerIdsCallback(view, reqId)
        )
    }

    /**
     * 卡片激活
     * @param id 卡片ID
     * @param goodsTypes 卡片类型
     * @param shipUserId 赠送对象ID
     * @param shipReverse 是否反向使用卡片
     */
    fun activateCard(
        view: BaseView,
        id: Int?,
        goodsTypes: String? = null,
        shipUserId: String? = null,
        shipReverse: String? = null,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // id is left out only when null, so 0 is sent as "0".
        if (id != null) {
            map["id"] = id.toString()
        }
        // The three text fields go through LinkUtil.isEmpty, and toString() runs only when that
        // check is false.
        if (!LinkUtil.isEmpty(goodsTypes)) {
            map["goods_types"] = goodsTypes.toString()
        }
        if (!LinkUtil.isEmpty(shipUserId)) {
            map["ship_user_id"] = shipUserId.toString()
        }
        if (!LinkUtil.isEmpty(shipReverse)) {
            map["ship_reverse"] = shipReverse.toString()
        }
        HttpClient.post(
            url = HttpUtil.buildUrl("/api/v3/user/card/activate"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ActivateCardCallback(view, reqId)
        )
    }

    /**
     * 头条列表
     * @param page: Int 页码
     * @param pageSize : Int 分页大小
     */
    fun fetchHeadlineList(
        view: BaseView,
        sorted: Boolean = false,
        page: Int = 1,
        pageSize: Int = 10,
        reqId: Int = 0
    ) {
        val map = hashMapOf<String, String>()
        // The map is empty. sorted is passed as the second argument of addPagedParamsV2, where
        // other callers pass true, so the default false changes that argument.
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/user/headline/list"),
            param = ApiRequestUtil.addPagedParamsV2(map, sorted, page, pageSize),
            callback = HeadlineListCallback(view, reqId)
        )
    }

    /**
     * 选择节点
     *
     * @param gameId Long
     */
    fun selectNode(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // gameId is sent and also passed to SelectNodeCallback.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/selectNode"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SelectNodeCallback(view, reqId, gameId)
        )
    }

    /**
     * 确认可以连接
     *
     * @param id Long
     */
    fun confirmConnect(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same single-id pattern as cancelQueue, posted to confirmConnect.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/confirmConnect"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ConfirmConnectCallback(view, reqId)
        )
    }

    /**
     * 加入Cyber
     * @param serialNo : String Cyber号
     */
    fun joinRb(view: BaseView, serialNo: String, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // serialNo is sent without an empty check.
        map["serialNo"] = serialNo
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/join"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JoinRbCallback(view, reqId)
        )
    }

    /**
     * 服务器时间
     *
     * @param view BaseView?
     * @param reqId Int
     * @param callback Function1<Long?, Unit>?
     */
    fun fetchServerTime(
        view: BaseView?,
        reqId: Int = 0,
        callback: ((Long?) -> Unit)? = null
    ) {
        // view may be null. The optional callback, which takes a Long?, is handed to
        // ServerTimeCallback together with view and reqId.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/server/time"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ServerTimeCallback(view, reqId, callback)
        )
    }

    /**
     * 确认Cyber
     *
     * @param id Long
     */
    fun confirmRb(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same single-id pattern, posted to the Cyber confirm endpoint.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/confirm"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ConfirmRbCallback(view, reqId)
        )
    }

    /**
     * 直播间详情
     *
     * @param roomSerial String
     */
    fun fetchLiveDetail(view: BaseView, roomSerial: String, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // roomSerial is sent without an empty check.
        map["roomSerial"] = roomSerial
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/live/detail"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = LiveDetailCallback(view, reqId)
        )
    }

    /**
     * 签到奖励列表
     * @param gameId Long
     */
    fun fetchSignAwardList(
        view: BaseView,
        gameId: Long,
        popupId: Long,
        page: Int,
        pageSize: Int,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // gameId goes out as gameId and popupId as popup_id. page and pageSize are added by
        // addPagedParamsV2.
        map["gameId"] = gameId.toString()
        map["popup_id"] = popupId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/game/popup/sign/award/list"),
            param = ApiRequestUtil.addPagedParamsV2(map, true, page, pageSize),
            callback = SignAwardListCallback(view, reqId)
        )
    }

    /**
     * 确认开始
     * @param id Long
     */
    fun confirmStart(view: BaseView, id: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // Same single-id pattern, posted to confirmStart.
        map["id"] = id.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/confirmStart"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ConfirmStartCallback(view, reqId)
        )
    }

    /**
     * 直播房间列表
     * @param page: Int 页码
     * @param pageSize : Int 分页大小
     */
    fun fetchLiveRecords(view: BaseView, page: Int, pageSize: Int, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // page and size are put in the map directly, as in fetchGuardList.
        map["page"] = page.toString()
        map["size"] = pageSize.toString()

        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/live/records"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = LiveRecordsCallback(view, reqId)
        )
    }

    /**
     * 开始游戏
     * @param gameId        Long
     */
    fun startGame(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {

        // Builds the start request from the arguments plus values looked up through CacheMemoryStaticUtils under
        // fixed keys. Most of those values are sent at most once: after a value goes into the map,
        // its key is passed to CacheMemoryStaticUtils.remove. That happens before the request is posted, whatever the
        // response turns out to be.
        val map = mutableMapOf<String, String>()
        // These four values are always sent. afterAuthCheck, offlinePaid and ssPlay are the same
        // fixed flags as in changeGame.
        map["gameId"] = gameId.toString()
        map["afterAuthCheck"] = "1"
        map["offlinePaid"] = "1"
        map["ssPlay"] = "1"

        //首先判断是否是在房间启动的游戏，传递房间相关参数
        if (reqId == 257) {
            // Everything in this block is read with get and never removed, so these room values
            // stay cached for the next start. An absent start_mode is sent as the text "null",
            // because toString() is called on Any?.
            map["isApplyRelay"] = CacheMemoryStaticUtils.get<Any?>("start_mode").toString()
            // update_password defaults to "0" when nothing is stored.
            map["isUpdatePass"] = CacheMemoryStaticUtils.get("update_password", "0")
            map["roomName"] = CacheMemoryStaticUtils.get("room_name")
            // 1=公开，0=不公开
            map["isShow"] = if (!CacheMemoryStaticUtils.get("room_public", false)) "0" else "1"
            // roomPassword is sent only when a non-empty password is stored. With nothing stored
            // the key is left out.
            val password = CacheMemoryStaticUtils.get<String>("room_password", null)
            if (!TextUtils.isEmpty(password)) {
                map["roomPassword"] = password
            }
            // This is the only cache write in startGame. It runs whenever reqId is 257, before the
            // request is sent and whatever the response is.
            CacheMemoryStaticUtils.put("open_room_first_back", true)

            // The stored request_id is cast to Int?. When it is 273, archive_share_no is added
            // inside the room block as well.
            if (CacheMemoryStaticUtils.get("request_id") as Int? == 273) {
                map["archiveShareNo"] = CacheMemoryStaticUtils.get("archive_share_no", "")
            }
            // Only a positive stored cover id is sent. A stored 12 sends roomCoverImgId "12"; 0 or
            // no value leaves the key out.
            val coverId = CacheMemoryStaticUtils.get("room_cover_id", 0)
            if (coverId > 0) {
                map["roomCoverImgId"] = CacheMemoryStaticUtils.get<Any?>("room_cover_id").toString()
            }
        }

        // With reqId 273, archiveShareNo is always sent, as "" when nothing is stored.
        if (reqId == 273) {
            map["archiveShareNo"] = CacheMemoryStaticUtils.get("archive_share_no", "")
        }

        //如果Game保存有节点，则更新到服务器
        val game = GameManager.getInstance()
        // Stored node delays are sent as JSON from GsonUtils. When the list is empty,
        // refreshNodeDelays is called instead; this request goes out without nodeDelay, because
        // nothing here waits for the refresh.
        if (game.getNodeDelays().size > 0) {
            map["nodeDelay"] = GsonUtils.toJson(game.getNodeDelays())
        } else {
            //没有保存，则刷新节点到服务器
            game.refreshNodeDelays()
        }

        //取出上次保存的节点
        val nodeId = CacheMemoryStaticUtils.get("game_start_select_node_id", 0)
        // A node id of 0 or less is not sent, and CacheMemoryStaticUtils.remove is not called for that key.
        if (nodeId > 0) {
            // Example: with 5 stored, "nodeId" = "5" is sent and the key is removed, so a second
            // startGame without a new put sends no nodeId.
            map["nodeId"] = CacheMemoryStaticUtils.get("game_start_select_node_id", 0).toString()
            //清除保存的节点
            CacheMemoryStaticUtils.remove("game_start_select_node_id")
        }

        //取出上次保存的modId
        val modId = CacheMemoryStaticUtils.get("associated_mod_id", 0)
        // Same read, send and remove pattern: a positive associated_mod_id is sent as modId and
        // then cleared.
        if (modId > 0) {
            map["modId"] = CacheMemoryStaticUtils.get("associated_mod_id", 0).toString()
            //清除保存的modId
            CacheMemoryStaticUtils.remove("associated_mod_id")
        }

        //取出上次保存的room type
        val type = CacheMemoryStaticUtils.get("room_type", 0)
        // A positive room_type is sent as type and then removed. 0 or an absent key leaves both
        // the request and the cache unchanged.
        if (type > 0) {
            map["type"] = CacheMemoryStaticUtils.get("room_type", 0).toString()
            //清除保存的room type
            CacheMemoryStaticUtils.remove("room_type")
        }

        //取出上次保存的ddRid
        if (CacheMemoryStaticUtils.get("party_room_id", null) != null) {
            // party_room_id is tested for null rather than for being positive. The ?: "" covers
            // the second read. changeGame never reads this key.
            map["ddRid"] = CacheMemoryStaticUtils.get("party_room_id", null) ?: ""
            //清除保存的ddRid
            CacheMemoryStaticUtils.remove("party_room_id")
        }

        //取出上次保存的levelId
        val levelId = CacheMemoryStaticUtils.get("party_level_id", 0)
        // party_level_id follows the positive-then-remove pattern and, like party_room_id, is read
        // only by startGame.
        if (levelId > 0) {
            map["levelId"] = CacheMemoryStaticUtils.get("party_level_id", 0).toString()
            //清除保存的levelId
            CacheMemoryStaticUtils.remove("party_level_id")
        }

        //取出游戏存档信息
        val archiveId = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
        // Unlike preStartGame, the archive key is removed once sent, so the archive applies to
        // this start only.
        if (archiveId.isNotEmpty()) {
            map["archiveId"] = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
            CacheMemoryStaticUtils.remove("archive_id_$gameId")
        }

        // Only reqId 32 and 276 use the party start path; any other value, including 257 and 273,
        // posts to /japi/yoo/game/start.
        val url = if (
            reqId == 32 ||
            reqId == 276
        ) {
            HttpUtil.buildUrlV2("/japi/yoo/v2/room/party/game/start")
        } else {
            HttpUtil.buildUrlV2("/japi/yoo/game/start")
        }
        // gameId is passed to StartGameCallback as well as sent in the map.
        HttpClient.post(
            url = url,
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = StartGameCallback(view, reqId, gameId)
        )
    }

    /**
     * 加入队列 创建Cyber
     */
    fun createRb(view: BaseView, reqId: Int = 0) {
        // Empty map, POST to the Cyber create endpoint.
        val map = hashMapOf<String, String>()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/rb/create"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CreateRbCallback(view, reqId)
        )
    }

    /**
     * 获取市场游戏信息
     *
     * @param gameId Long
     */
    fun fetchMarketGameInfo(gameId: Long, view: BaseView, reqId: Int = 0) {
        // Takes gameId before view, unlike the other methods. Calls addCommonParamsFor with false
        // where most callers pass true.
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/marketGameInfo"),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = MarketGameInfoCallback(view, reqId, gameId)
        )
    }

    /**
     * 启动手游
     * @param gameId Long
     */
    fun startMobileGame(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // gameId is the only parameter and is sent as text.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/startMobileGame"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = StartMobileGameCallback(view, reqId)
        )
    }

    /**
     * 房间参数
     * @param gameId Long
     */
    fun fetchRoomParams(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // gameId is sent only when positive, but it is passed to RoomParamsCallback even when 0.
        // types is the same constant loginRelayRoom sends.
        if (gameId > 0) {
            map["gameId"] = gameId.toString()
        }
        map["types"] = "0,1,2,4"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/v2/room/params"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomParamsCallback(view, reqId, gameId)
        )
    }

    /**
     * 我的存档列表
     * @param gameId: Long 游戏id
     */
    fun fetchMyArchives(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {
        val map = mutableMapOf<String, String>()
        // Same body as fetchOfficeArchives, but posted to myArchives with MyArchivesCallback.
        // fetchArchiveData calls another overload of this name.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/myArchives"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = MyArchivesCallback(view, reqId)
        )
    }

    /**
     * 切换游戏
     *
     * @param gameId Long
     */
    fun changeGame(
        view: BaseView,
        gameId: Long,
        reqId: Int = 0
    ) {
        // Works like startGame but triggers the room block on reqId 258 and request_id 274. It
        // never reads party_room_id or party_level_id and always posts to changeGame.
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        map["afterAuthCheck"] = "1"
        map["offlinePaid"] = "1"
        map["ssPlay"] = "1"
        //首先判断是否是在房间启动的游戏，传递房间相关参数
        if (reqId == 258) {
            // As in startGame, these room keys are only read, never removed. An absent start_mode
            // is sent as "null".
            map["isApplyRelay"] = CacheMemoryStaticUtils.get<Any?>("start_mode").toString()
            map["isUpdatePass"] = CacheMemoryStaticUtils.get("update_password", "0")
            map["roomName"] = CacheMemoryStaticUtils.get("room_name")
            map["isShow"] = if (!CacheMemoryStaticUtils.get("room_public", false)) "0" else "1"
            val password = CacheMemoryStaticUtils.get<String>("room_password", null)
            if (!TextUtils.isEmpty(password)) {
                map["roomPassword"] = password
            }
            // Set whenever reqId is 258, before the request goes out.
            CacheMemoryStaticUtils.put("open_room_first_back", true)
            // The value under request_id must be an Int or null, otherwise this cast throws.
            if (CacheMemoryStaticUtils.get("request_id") as Int? == 274) {
                map["archiveShareNo"] = CacheMemoryStaticUtils.get("archive_share_no", "")
            }
            // A positive stored cover id is sent as roomCoverImgId and left in the cache.
            val coverId = CacheMemoryStaticUtils.get("room_cover_id", 0)
            if (coverId > 0) {
                map["roomCoverImgId"] = CacheMemoryStaticUtils.get<Any?>("room_cover_id").toString()
            }
        }

        // With reqId 274, archiveShareNo is sent even when empty.
        if (reqId == 274) {
            map["archiveShareNo"] = CacheMemoryStaticUtils.get("archive_share_no", "")
        }

        //如果Game保存有节点，则更新到服务器
        val game = GameManager.getInstance()
        // Non-empty node delays are sent as JSON. Otherwise a refresh is started and this request
        // goes out without nodeDelay.
        if (game.getNodeDelays().size > 0) {
            map["nodeDelay"] = GsonUtils.toJson(game.getNodeDelays())
        } else {
            //没有保存，则刷新节点到服务器
            game.refreshNodeDelays()
        }

        // Each value of 0 or less is skipped and its key left alone. A positive value is sent and
        // then its key goes to CacheMemoryStaticUtils.remove.
        val nodeId = CacheMemoryStaticUtils.get("game_start_select_node_id", 0)
        if (nodeId > 0) {
            map["nodeId"] = CacheMemoryStaticUtils.get("game_start_select_node_id", 0).toString()
            //清除保存的节点
            CacheMemoryStaticUtils.remove("game_start_select_node_id")
        }
        //取出上次保存的modId
        val modId = CacheMemoryStaticUtils.get("associated_mod_id", 0)
        if (modId > 0) {
            map["modId"] = CacheMemoryStaticUtils.get("associated_mod_id", 0).toString()
            //清除保存的modId
            CacheMemoryStaticUtils.remove("associated_mod_id")
        }
        //取出上次保存的room type
        val type = CacheMemoryStaticUtils.get("room_type", 0)
        if (type > 0) {
            map["type"] = CacheMemoryStaticUtils.get("room_type", 0).toString()
            //清除保存的room type
            CacheMemoryStaticUtils.remove("room_type")
        }
        //取出游戏存档信息
        val archiveId = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
        // As in startGame, the per-game archive key is passed to CacheMemoryStaticUtils.remove once its value has been
        // sent.
        if (archiveId.isNotEmpty()) {
            map["archiveId"] = CacheMemoryStaticUtils.get("archive_id_$gameId", "")
            CacheMemoryStaticUtils.remove("archive_id_$gameId")
        }
        // ChangeGameCallback, unlike StartGameCallback, is not given gameId.
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/changeGame"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ChangeGameCallback(view, reqId)
        )
    }

    /**
     * 转玩房间列表
     * @param gameId Long 游戏ID
     */
    fun requestRelayRooms(view: BaseView, gameId: Long, reqId: Int = 0) {
        // GET request built with buildUrlV2, with the id sent as game_id.
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/yoo/orm/relayList"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomRelayListCallback(view, reqId)
        )
    }

    /**
     * 游戏更新日志
     * @param gameId Long 游戏ID
     */
    fun fetchGameChangelog(view: BaseView, gameId: Long, reqId: Int = 0) {
        // GET through buildUrl, with the id sent as game_id.
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/web/v1/game/changelog/item"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameChangelogCallback(view, reqId)
        )
    }

    /**
     * 游戏MOD列表
     * @param gameId Long 游戏ID
     */
    fun fetchGameMods(view: BaseView, gameId: Long, reqId: Int = 0) {
        // Same game_id GET pattern, aimed at the MOD list.
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/user/games/mod/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameModsCallback(view, reqId)
        )
    }

    /**
     * 游戏评测列表
     * @param gameId Long 游戏ID
     */
    fun fetchGameComments(view: BaseView, gameId: Long, reqId: Int = 0) {
        // Here the key is gameId in camel case, not game_id, and the URL comes from buildUrlV2.
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameCommentsCallback(view, reqId)
        )
    }

    /**
     * 发表或修改评测
     * @param commentId Long? 修改的评测ID，发表新评测时为null
     */
    fun writeGameComment(view: BaseView, gameId: Long, commentId: Long?, content: String, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        map["gameId"] = gameId.toString()
        map["content"] = content
        // id is added only for an edit. With a null commentId the server gets no id and the
        // request is a new comment.
        commentId?.let { map["id"] = it.toString() }
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/submit"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CommentSentCallback(view, reqId)
        )
    }

    /**
     * 回复评测
     */
    fun replyGameComment(view: BaseView, commentId: Long, content: String, reqId: Int = 0) {
        // Uses the same CommentSentCallback as writeGameComment, so callers tell the two answers
        // apart by reqId.
        val map = mutableMapOf<String, String>()
        map["commentId"] = commentId.toString()
        map["content"] = content
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/reply/submit"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CommentSentCallback(view, reqId)
        )
    }

    /**
     * 点赞或取消点赞
     * @param type Int 点赞对象类型
     */
    fun likeComment(view: BaseView, commentId: Long, type: Int, like: Boolean, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        map["id"] = commentId.toString()
        map["type"] = type.toString()
        // true sends star "1" and false sends "0". commentId and like also go to
        // CommentLikeCallback so it can update that item.
        map["star"] = if (like) "1" else "0"
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/star"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CommentLikeCallback(view, reqId, commentId, like)
        )
    }

    /**
     * 评测详情
     */
    fun fetchCommentDetail(view: BaseView, commentId: Long, type: Int, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // id and type are always sent, on a GET request.
        map["id"] = commentId.toString()
        map["type"] = type.toString()
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/item"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CommentDetailCallback(view, reqId)
        )
    }

    /**
     * 评测回复列表
     */
    fun fetchCommentReplies(view: BaseView, commentId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // The parent comment id is sent as commentId.
        map["commentId"] = commentId.toString()
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/cmnt/game/comment/reply/list"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CommentRepliesCallback(view, reqId)
        )
    }

    /**
     * 用户资料
     * @param uid String 用户ID
     */
    fun fetchUserProfile(view: BaseView, uid: String, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // The uid argument goes out under the key userId.
        map["userId"] = uid
        HttpClient.get(
            url = HttpUtil.buildUrlV2("/japi/social/fw/profile"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = UserProfileCallback(view, reqId)
        )
    }

    /**
     * 发布讨论
     * @param zoneId Long 游戏专区ID
     */
    fun publishDiscuss(view: BaseView, zoneId: Long, gameId: Long, title: String, content: String, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // All five values are sent without empty checks.
        map["zoneId"] = zoneId.toString()
        map["gameId"] = gameId.toString()
        map["title"] = title
        map["content"] = content
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/cmnt/post/submit"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = DiscussPublishCallback(view, reqId)
        )
    }

    /**
     * Wraps fetchMyArchives so callers can suspend until it answers. Both success and error resume
     * the coroutine, so the result is null either on failure or when the data is not a list.
     */
    suspend fun fetchArchiveData(gameId: Long): MutableList<LastArchiveBean.UserArchive>? {
        return coroutineScope {
            suspendCoroutine<MutableList<LastArchiveBean.UserArchive>?> {
                // The answer (or a failure, as null) resumes the caller.
                fetchMyArchives(object : RequestListener {
                    // item.data is safe-cast to List, then filtered to UserArchive. A list with
                    // three entries, two of them UserArchive, gives a list of two; a null item or
                    // non-list data gives null.
                    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
                        it.resume((item?.data as? List<*>)?.filterIsInstance<LastArchiveBean.UserArchive>()?.toMutableList())
                    }

                    override fun error(e: Throwable?, requestCode: Int) {
                        // An error resumes with null, the same value a missing list gives, so the
                        // caller cannot tell the two apart.
                        it.resume(null)
                    }
                }, gameId)
            }
        }
    }

    /**
     * 实名认证类型
     * The answer's auth_type says what paying needs first: 1 or 2 a real-name check, any other
     * value nothing.
     */
    fun checkRealNameAuth(view: BaseView, type: Int = -3) {
        // The map is empty. type defaults to -3 and is passed to RealNameAuthTypeCallback where
        // other callbacks take reqId; it is not sent to the server.
        val map = mutableMapOf<String, String>()
        HttpClient.get(
            url = HttpUtil.buildUrl("/api/v3/user/realname/auth-type"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RealNameAuthTypeCallback(view, type)
        )
    }

    /**
     * 手游下载上报
     * @param gameId: Long 游戏id
     */
    fun reportGameDownload(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        // gameId is the only value reported.
        map["gameId"] = gameId.toString()
        HttpClient.post(
            url = HttpUtil.buildUrlV2("/japi/yoo/game/downloadReport"),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameDownloadReportCallback(view, reqId)
        )
    }

    /**
     * 游戏可用时长: the exclusive time and the passes the user holds for a game
     * @param gameId Long 游戏ID
     */
    fun fetchUserGamePlayTime(view: BaseView, gameId: Long, reqId: Int = 0) {
        val map = mutableMapOf<String, String>()
        map["game_id"] = gameId.toString()
        // The path is the constant ApiEndpoints.BALANCE_PLAYTIME_EXCL_PATH, sent by GET with
        // buildUrl.
        HttpClient.get(
            url = HttpUtil.buildUrl(ApiEndpoints.BALANCE_PLAYTIME_EXCL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = UserGamePlayTimeCallback(view, reqId)
        )
    }
}
