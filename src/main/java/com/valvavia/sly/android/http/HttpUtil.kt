package com.valvavia.sly.android.http

import android.net.Uri
import android.os.Build
import android.util.Base64
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.SectionBatchRequest
import com.valvavia.sly.android.bean.dssp.DsspReport
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.ChannelUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import java.io.File
import java.util.UUID

/**
 * Builds the app's URLs and sends its requests. Every request takes the view that asks
 * (activity, fragment, popup or view) and a request code; its callback hands the answer to the
 * view's handler for it. Paths under /api and the H5 pages go through buildUrl, paths under /japi
 * through buildUrlV2.
 */
object HttpUtil {

    /** The config key the third-party market settings are kept under on the server. */
    private const val THIRD_MARKET_CONFIG_KEY = "third_market_config"

    /**
     * Full URL of an API path or an H5 page. Both are served from the one base URL the settings
     * hold (SharedPreferenceUtil.baseUrl), so a run or a test points the app at its server there.
     */
    fun buildUrl(path: String): String {
        return SharedPreferenceUtil.baseUrl.trimEnd('/') + path
    }

    /**
     * Full URL of a /japi path, from the same base URL as buildUrl.
     */
    fun buildUrlV2(path: String): String {
        return SharedPreferenceUtil.baseUrl.trimEnd('/') + path
    }

    /**
     * A section's target as a URL to load: absolute URLs stay as they are, app paths get the base
     * URL; null for an empty target.
     */
    fun formatUrl(targetValue: String): String? {
        val value = targetValue.trim()
        return when {
            value.isEmpty() -> null
            value.startsWith("http://") || value.startsWith("https://") -> value
            value.startsWith("/") -> buildUrl(value)
            else -> buildUrl("/$value")
        }
    }

    /**
     * The URL of a page shown over a transparent background (the H5 reads lucency=1).
     */
    fun buildLucencyUrl(uri: String): String {
        val url = if (uri.startsWith("http://") || uri.startsWith("https://")) uri else buildUrl(uri)
        return Uri.parse(url).buildUpon().appendQueryParameter("lucency", "1").build().toString()
    }

    /**
     * The vote page; the caller appends the vote id.
     */
    fun getVoteUrl(): String {
        return buildUrl(ApiEndpoints.ARTICLE_VOTE_PATH)
    }

    /**
     * The rich-text editor page that shows a post.
     */
    fun getRichEditorUrl(): String {
        return buildUrl(ApiEndpoints.ARTICLE_EDIT_PATH)
    }

    /**
     * This device as the cloud-game service knows it: its Android id, the app's install id (made
     * once and kept) and the OS version.
     */
    fun getDsspReport(): DsspReport {
        var uuid = SharedPreferenceUtil.dsspUuid
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            SharedPreferenceUtil.dsspUuid = uuid
        }
        return DsspReport(
            yoo_DevID = DeviceUtils.getAndroidID() ?: "",
            yoo_DevUuid = uuid,
            yoo_OsVer = Build.VERSION.RELEASE ?: ""
        )
    }

    /**
     * The request headers an H5 page adds to its own API calls, so they are signed in as the app
     * is.
     */
    fun getHttpHeader(activity: SlyActivity): Any {
        val header = HashMap<String, String>()
        header["access_token"] = SharedPreferenceUtil.token
        header["client_type"] = "android"
        header["source_code"] = ChannelUtil.getChannel(activity)
        header["app_version"] = AppUtils.getAppVersionName()
        header["version_code"] = AppUtils.getAppVersionCode().toString()
        header["dev_uuid"] = getDsspReport().yoo_DevUuid
        return header
    }

    /**
     * What an H5 page may know about the app and the device.
     */
    fun getClientInfo(): Any {
        val info = HashMap<String, Any>()
        info["app_version"] = AppUtils.getAppVersionName()
        info["version_code"] = AppUtils.getAppVersionCode()
        info["channel"] = ChannelUtil.getChannel(Utils.getApp())
        info["client_type"] = "android"
        info["os_version"] = Build.VERSION.RELEASE ?: ""
        info["sdk_int"] = Build.VERSION.SDK_INT
        info["brand"] = Build.BRAND ?: ""
        info["model"] = Build.MODEL ?: ""
        info["screen_width"] = ScreenUtils.getScreenWidth()
        info["screen_height"] = ScreenUtils.getScreenHeight()
        info["network"] = NetworkUtils.getNetworkType().name
        return info
    }

    // ---- Account

    fun sendLoginCode(
        view: BaseView,
        phone: String,
        challenge: String?,
        validate: String?,
        seccode: String?,
        status: Any?,
        type: Int
    ) {
        val map = mutableMapOf("cellphone" to phone)
        putGeetest(map, challenge, validate, seccode, status)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.LOGIN_PHONE_SENDCODE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = SendCodeCallback(view, type)
        )
    }

    fun codeLogin(view: BaseView, phone: String, code: String, type: Int) {
        val map = mutableMapOf("cellphone" to phone, "code" to code)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.LOGIN_PHONE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = LoginCallback(view, type)
        )
    }

    fun passwordLogin(
        view: BaseView,
        phone: String,
        password: String,
        challenge: String?,
        validate: String?,
        seccode: String?,
        status: Any?,
        type: Int
    ) {
        val map = mutableMapOf("cellphone" to phone, "password" to password)
        putGeetest(map, challenge, validate, seccode, status)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.LOGIN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = LoginCallback(view, type, phone, password)
        )
    }

    /**
     * Signs in with the token a one-step login (the carrier's number check) gave.
     */
    fun loginByToken(view: BaseView, token: String, type: Int) {
        val map = mutableMapOf("token" to token)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.LOGIN_ONELOGIN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = LoginCallback(view, type)
        )
    }

    /**
     * Signs in with a third party's access token; authType names the third party ("1" = QQ).
     */
    fun thirdLogin(view: BaseView, accessToken: String?, authType: String, type: Int) {
        val map = mutableMapOf("access_token_third" to (accessToken ?: ""), "type" to authType)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.AUTHORIZE_TOKEN_LOGIN_SMART_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = LoginCallback(view, type)
        )
    }

    /**
     * The code that binds a phone to a third-party account; token is the authorize token the
     * refused login carried.
     */
    fun sendBindPhoneCode(view: BaseView, token: String, phone: String, type: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("token" to token, "cellphone" to phone)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.AUTHORIZE_BIND_PHONE_SENDCODE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = JsonResultCallback(view, type, callback)
        )
    }

    /**
     * Binds the phone to the third-party account and logs in with it.
     */
    fun bindPhoneLogin(view: BaseView, token: String, phone: String, code: String, type: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("token" to token, "cellphone" to phone, "code" to code)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.AUTHORIZE_BIND_PHONE_LOGIN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, false),
            callback = JsonResultCallback(view, type, callback)
        )
    }

    /**
     * The code to the signed-in user's phone that allows setting a new login password.
     */
    fun sendUpdatePasswordCode(view: BaseView, type: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        HttpClient.post(
            url = buildUrl(ApiEndpoints.PASSWORD_UPDATE_SENDCODE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = JsonResultCallback(view, type, callback)
        )
    }

    fun verifyUpdatePasswordCode(view: BaseView, code: String, type: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("code" to code)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.PASSWORD_UPDATE_VERIFY_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JsonResultCallback(view, type, callback)
        )
    }

    fun updatePassword(view: BaseView, code: String, password: String, type: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("code" to code, "password" to password)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.PASSWORD_UPDATE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JsonResultCallback(view, type, callback)
        )
    }

    /**
     * Ends the session on the server; the app forgets it locally at once (the caller's logout).
     */
    fun logout(view: BaseView) {
        HttpClient.post(
            url = buildUrl(ApiEndpoints.LOGOUT_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = LogoutCallback(view, 0)
        )
    }

    fun cancelAccount(view: BaseView, code: String, type: Int) {
        val map = mutableMapOf("code" to code, "type" to type.toString())
        HttpClient.post(
            url = buildUrl(ApiEndpoints.ACCOUNT_DELETE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CancelAccountCallback(view, type)
        )
    }

    /**
     * The signed-in user's profile, which is then kept as the current user.
     */
    fun requestUserInfoData(view: BaseView, type: Int) {
        HttpClient.get(
            url = buildUrl(ApiEndpoints.USER_PROFILE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = UserInfoCallback(view, type)
        )
    }

    /**
     * The profile again right after a login.
     */
    fun requestLoginInfo(view: BaseView) {
        requestUserInfoData(view, 0)
    }

    fun requestUserRights(view: BaseView) {
        HttpClient.get(
            url = buildUrl(ApiEndpoints.MEMBER_PRIVILEGES_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MemberPrivilegeCallback(view, 0)
        )
    }

    /**
     * The app's server config (switches, white lists, market settings), fetched at start.
     */
    fun requestStartupData(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.COMMON_CONFIG_LISTS_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), false),
            callback = StartupConfigCallback(view, 0)
        )
    }

    /**
     * The same config as the signed-in user sees it.
     */
    fun requestUserConfig(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.COMMON_CONFIG_LISTS_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = StartupConfigCallback(view, 0)
        )
    }

    /**
     * One config value by its key; the answer goes to the caller's handler with code.
     */
    fun getConfigByKey(view: BaseView, key: String, code: Int) {
        val map = mutableMapOf("key" to key)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.COMMON_CONFIG_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameResponseCallback(view, code)
        )
    }

    /**
     * The id of the activity a config key names; the answer goes to callback.
     */
    fun requestActivityId(view: BaseView, key: String, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("key" to key)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.COMMON_CONFIG_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    /**
     * An activity's goods notice (its page url among it); the answer goes to callback.
     */
    fun requestActivityInfo(view: BaseView, activityId: String?, callback: (ResponseItem<JsonObject>?) -> Unit) {
        val map = mutableMapOf("activity_id" to (activityId ?: ""))
        HttpClient.get(
            url = buildUrl(ApiEndpoints.SHOP_ACTIVITY_GOODS_NOTICE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    /**
     * The real-name task (its reward and state), kept for the settings and game pages.
     */
    fun requestRealNameInfo(view: BaseView, type: Int) {
        val map = mutableMapOf("type" to type.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.POINT_TASK_DETAIL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RealNameTaskCallback(view, type)
        )
    }

    /**
     * The user's profile again, as the settings page asks when it opens; the real-name record
     * comes through openRealNameAuth.
     */
    fun requestUserInfo(view: BaseView) {
        requestUserInfoData(view, 0)
    }

    /**
     * The real-name entry of the settings: the record decides whether the verified page or the
     * verification opens.
     */
    fun openRealNameAuth(view: BaseView) {
        HttpClient.get(
            url = buildUrl(ApiEndpoints.IDAUTH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = RealNameInfoCallback(view, 0)
        )
    }

    /**
     * Youth mode: its state is read, then its page opens.
     */
    fun openYouthMode(view: BaseView) {
        HttpClient.get(
            url = buildUrl(ApiEndpoints.YOUTH_MODE_INFO_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = YouthModeCallback(view, 0)
        )
    }

    fun requestNimAuthInfo(view: BaseView, isNewTask: Boolean, type: Int) {
        val map = mutableMapOf("new_task" to if (isNewTask) "1" else "0")
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.ROOM_AUTH_IM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = NimAuthCallback(view, type)
        )
    }

    fun requestNimLoginInfo(view: BaseView, isNewTask: Boolean, type: Int) {
        requestNimAuthInfo(view, isNewTask, type)
    }

    fun requestPrivacySwitchData(view: BaseView) {
        HttpClient.get(
            url = buildUrl(ApiEndpoints.INFO_SWITCH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = PrivacySwitchCallback(view, 0)
        )
    }

    fun requestSetPrivacySwitchData(view: BaseView, key: String, value: Int) {
        val map = mutableMapOf("key" to key, "value" to value.toString())
        HttpClient.post(
            url = buildUrl(ApiEndpoints.INFO_SWITCH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SetPrivacySwitchCallback(view, 0)
        )
    }

    // ---- Home, sections and config

    /**
     * A section's images (banners, ads, popups): the answer goes to the requester with the
     * section key and code.
     */
    fun requestSectionImage(view: BaseView, key: String, code: Int = 0) {
        val map = mutableMapOf("section_key" to key)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_SECTION_IMAGE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SectionImageCallback(view, code, key)
        )
    }

    fun requestSectionBatch(view: BaseView, requestList: MutableList<SectionBatchRequest>) {
        val map = mutableMapOf("sections" to GsonUtils.toJson(requestList))
        HttpClient.post(
            url = buildUrl(ApiEndpoints.WEB_SECTION_BATCH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SectionBatchCallback(view, 0)
        )
    }

    fun requestHomeSections(view: BaseView, deviceType: Int, position: Int) {
        val map = mutableMapOf("device_type" to deviceType.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.SECTION_HOME_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = HomeSectionsCallback(view, position)
        )
    }

    /**
     * Games the user may like; gameIds are the ones already shown (comma-separated), types the
     * game kinds.
     */
    fun requestGuessLikeList(view: BaseView, gameIds: String, sectionKey: String, types: String, size: Int) {
        val map = mutableMapOf(
            "game_ids" to gameIds,
            "section_key" to sectionKey,
            "types" to types,
            "size" to size.toString()
        )
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_SECTION_FAVORITE_GAME_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GuessLikeCallback(view, 0)
        )
    }

    /**
     * One home component's items (a game box and the like).
     */
    fun requestComponentData(view: BaseView, component: String, sectionKey: String, position: Int) {
        val map = mutableMapOf("component" to component, "section_key" to sectionKey)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.H5GAME_BOX_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ComponentDataCallback(view, position, sectionKey)
        )
    }

    /**
     * The third-party market settings (entry switches, proxy): kept, then the requester decides
     * whether to show its market entry.
     */
    fun requestMarketConfig(view: BaseView) {
        val map = mutableMapOf("key" to THIRD_MARKET_CONFIG_KEY)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.COMMON_CONFIG_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = MarketConfigCallback(view, 0)
        )
    }

    fun requestHomeConfig(view: BaseView) {
        requestMarketConfig(view)
    }

    fun requestSuperMarket(view: BaseView) {
        requestMarketConfig(view)
    }

    /**
     * The room the user is in (or owns), for the float ball and the main screen.
     */
    fun requestHomeData(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ROOM_MY_LOGIN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MyRoomCallback(view, 0)
        )
    }

    /**
     * The same room for the settings page, which shows its row when there is one.
     */
    fun requestConfig(view: BaseView, type: Int) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ROOM_MY_LOGIN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MyLoginRoomCallback(view, type)
        )
    }

    fun requestDailyInfo(view: BaseView, type: Int) {
        val map = mutableMapOf("type" to type.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.SIGNIN_INFO_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SignInfoCallback(view, type)
        )
    }

    /**
     * Coupons about to expire and new goods; youth is "1" while the youth popup is due.
     */
    fun requestNotice(view: BaseView, youth: String, type: Int) {
        val map = mutableMapOf("youth" to youth)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.USER_CARD_NOTICE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CouponNoticeCallback(view, type)
        )
    }

    fun requestMedalList(view: BaseView, medalId: Long, kind: Int, userId: Long?, type: Int) {
        val map = mutableMapOf("user_id" to (userId?.toString() ?: ""))
        HttpClient.get(
            url = buildUrl(ApiEndpoints.MEDAL_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = MedalListCallback(view, type, medalId, kind, userId)
        )
    }

    // ---- Messages

    fun requestUnReadCount(view: BaseView, type: Int) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.MSG_CENTER_UNREAD_COUNT_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MessageUnreadCallback(view, type)
        )
    }

    /**
     * The user's message notification settings, which are then kept.
     */
    fun requestNewMessageNotify(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.PUSH_CONFIG_GET_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = NewMessageNotifyCallback(view, 0)
        )
    }

    /**
     * Changes one message notification setting (key) to value.
     */
    fun updateMessageNotify(view: BaseView, type: Int, key: String, value: Int) {
        val map = mutableMapOf("key" to key, "value" to value.toString())
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.PUSH_CONFIG_UPDATE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = MessageNotifyUpdateCallback(view, type, key, value)
        )
    }

    /**
     * Which of these uids (comma-separated) the user shields.
     */
    fun requestShieldList(view: BaseView, type: Int, uids: String) {
        val map = mutableMapOf("uids" to uids)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SHIELD_UID_LIST_SOME_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ShieldListCallback(view, type)
        )
    }

    fun addShield(view: BaseView, type: Int, userId: String) {
        val map = mutableMapOf("shield_uid" to userId)
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.SHIELD_ADD_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ShieldCallback(view, type, true)
        )
    }

    fun removeShield(view: BaseView, type: Int, userId: String) {
        val map = mutableMapOf("shield_uid" to userId)
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.SHIELD_DEL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ShieldCallback(view, type, false)
        )
    }

    /**
     * The info behind a team chat's header: the society (or societies) with these numbers.
     */
    fun requestSessionInfo(view: BaseView, type: Int, societyNo: String) {
        getSocietyInfo(view, type, societyNo)
    }

    fun getSocietyInfo(view: BaseView, type: Int, societyNos: String) {
        val map = mutableMapOf("society_nos" to societyNos)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SOCIETY_BATCH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SocietyInfoCallback(view, type)
        )
    }

    fun getCardItem(view: BaseView, cardId: String) {
        val map = mutableMapOf("card_id" to cardId)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.CARD_ITEM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CardItemCallback(view, 0)
        )
    }

    fun getShipValue(view: BaseView, shipUserId: Any, type: Int) {
        val map = mutableMapOf("ship_user_id" to shipUserId.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SHIP_VAL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ShipValueCallback(view, type)
        )
    }

    // ---- Users and relations

    /**
     * A user's card with the room they are in and the relation to the signed-in user.
     */
    fun getRoomAvatarInfo(view: BaseView, type: Int, userId: Any?) {
        val map = mutableMapOf("user_id" to (userId?.toString() ?: ""))
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.FW_PROFILE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomAvatarInfoCallback(view, type)
        )
    }

    /**
     * Follows a user, or unfollows them with followType 2; the answer is the user's card
     * afterwards.
     */
    fun followUser(view: BaseView, followType: Int, id: String, requestCode: Int) {
        val map = mutableMapOf("follow_uid" to id, "type" to followType.toString(), "status" to if (followType == 2) "0" else "1")
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.FW_SAVE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FollowCallback(view, requestCode, followType == 2)
        )
    }

    fun requestCancelFollow(view: BaseView, requestCode: Int, id: String, followType: Int) {
        val map = mutableMapOf("follow_uid" to id, "type" to followType.toString(), "status" to "0")
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.FW_SAVE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = FollowCallback(view, requestCode, true)
        )
    }

    fun updateRemark(view: BaseView, userId: Long, remark: String) {
        val map = mutableMapOf("follow_uid" to userId.toString(), "remark" to remark)
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.FW_REMARK_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RemarkCallback(view, 0, userId, remark)
        )
    }

    fun fetchGiftWall(view: BaseView, targetUserId: Any?, page: Int, pageSize: Int) {
        val map = mutableMapOf("user_id" to (targetUserId?.toString() ?: ""))
        HttpClient.get(
            url = buildUrl(ApiEndpoints.GIFT_WALL_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = GiftWallCallback(view, page)
        )
    }

    /**
     * The signed-in user's intimate relations (亲密关系), as data.list.
     */
    fun requestShipList(view: BaseView, callback: (ResponseItem<JsonObject>?) -> Unit) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SHIP_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    /**
     * The outfits on sale, the one the user wears marked; the answer goes to the requester's
     * onOutfitListLoaded.
     */
    fun requestOutfitList(view: BaseView, page: Int = 1, pageSize: Int = 20) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.URL_OUTFIT_LIST),
            param = ApiRequestUtil.addPagedParams(hashMapOf(), true, page, pageSize),
            callback = DressListCallback(view, 0)
        )
    }

    fun loadUserOrders(view: BaseView, page: Int, pageSize: Int, status: Int) {
        val map = mutableMapOf("status" to status.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.USER_ORDER_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = UserOrderCallback(view, page)
        )
    }

    // ---- Societies

    /**
     * The user's society; code tells the requester what the answer is for.
     */
    fun getMySociety(view: BaseView, code: Int) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.MY_SOCIETY_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = MySocietyCallback(view, code)
        )
    }

    /**
     * The society entry of a task notice: the user's society page, or the society square when
     * they have none (action is what to open then).
     */
    fun showSocietyDialog(view: BaseView, action: Int) {
        getMySociety(view, action)
    }

    fun requestHotSocieties(view: BaseView, size: Int, societyNos: Any?, gameId: Long?) {
        val map = mutableMapOf("size" to size.toString(), "society_nos" to idsText(societyNos))
        if (gameId != null) {
            map["game_id"] = gameId.toString()
        }
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SOCIETY_RECOMMEND_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = HotSocietyCallback(view, 0)
        )
    }

    /**
     * A society's tasks (data.list) and, in requestSocietyActiveVal, its active value; a null
     * societyNo asks for the user's own society.
     */
    fun requestSocietyTasks(view: BaseView, societyNo: String?, callback: (ResponseItem<JsonObject>?) -> Unit) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SOCIETY_TASK_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(societyParams(societyNo), true),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    fun requestSocietyActiveVal(view: BaseView, societyNo: String?, callback: (ResponseItem<JsonObject>?) -> Unit) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SOCIETY_TASK_ACTIVE_VAL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(societyParams(societyNo), true),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    private fun societyParams(societyNo: String?): MutableMap<String, String> {
        return if (societyNo.isNullOrEmpty()) hashMapOf() else hashMapOf("society_no" to societyNo)
    }

    /**
     * The society activities (社团活动), a page of them as data.list.
     */
    fun requestSocietyActivities(view: BaseView, page: Int, pageSize: Int, callback: (ResponseItem<JsonObject>?) -> Unit) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.SOCIETY_ACTIVITIES_PATH),
            param = ApiRequestUtil.addPagedParams(hashMapOf(), true, page, pageSize),
            callback = JsonResultCallback(view, 0, callback)
        )
    }

    // ---- Games

    fun requestGameDetail(gameId: Long, view: BaseView, type: Int) {
        val map = mutableMapOf("game_id" to gameId.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_ITEM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameDetailCallback(view, type)
        )
    }

    /**
     * A game's state (start button, queue); the answer goes to the caller's handler with code.
     */
    fun getGameStatus(view: BaseView, gameId: Long, code: Int) {
        val map = mutableMapOf("game_id" to gameId.toString(), "field" to "status")
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_ITEM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameResponseCallback(view, code)
        )
    }

    fun requestRecommendGames(view: BaseView, gameId: Long) {
        val map = mutableMapOf("game_id" to gameId.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_SIMILAR_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RecommendGamesCallback(view, 0)
        )
    }

    /**
     * The community group of a game's zone (where its discussions are posted).
     */
    fun requestZoneList(view: BaseView, zoneId: Long?) {
        val map = mutableMapOf("zone_id" to (zoneId?.toString() ?: ""))
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ZONE_ITEM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ZoneCallback(view, 0)
        )
    }

    fun collectGame(view: BaseView, gameId: String, type: Int) {
        val map = mutableMapOf("game_id" to gameId)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.WEB_GAME_COLLECT_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CollectCallback(view, type, true)
        )
    }

    fun unCollectGame(view: BaseView, gameId: String, type: Int) {
        val map = mutableMapOf("game_ids" to gameId)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.GAMES_COLLECTED_DELETE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CollectCallback(view, type, false)
        )
    }

    fun reserveGame(view: BaseView, gameId: Long) {
        val map = mutableMapOf("game_id" to gameId.toString())
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.GAME_RESERVE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ReserveGameCallback(view, 0)
        )
    }

    fun requestReserveInfo(view: BaseView, gameId: Long) {
        val map = mutableMapOf("game_id" to gameId.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.GAME_RESERVE_STATUS_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ReserveStatusCallback(view, 0)
        )
    }

    fun getNewGameReserveList(view: BaseView, page: Int, pageSize: Int) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.GAME_RESERVE_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(hashMapOf(), true, page, pageSize),
            callback = NewGameReserveCallback(view, page)
        )
    }

    /**
     * The game library, filtered by column, tag, category and keyword (null = any).
     */
    fun getGameLibraryList(
        view: BaseView,
        page: Int,
        pageSize: Int,
        columnType: String?,
        tagId: String?,
        categoryId: String?,
        keyword: String?
    ) {
        val map = mutableMapOf<String, String>()
        columnType?.let { map["column_type"] = it }
        tagId?.let { map["tag_id"] = it }
        categoryId?.let { map["category_id"] = it }
        keyword?.let { map["keyword"] = it }
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_LIST_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = GameLibraryCallback(view, page)
        )
    }

    /**
     * Games whose name holds keyword; mode is the start mode the results are for ("" = any).
     */
    fun searchGame(view: BaseView, keyword: String?, mode: String = "", page: Int = 1, pageSize: Int = 10) {
        val map = mutableMapOf("keyword" to (keyword ?: ""), "mode" to mode)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_LIST_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = GameLibraryCallback(view, page)
        )
    }

    fun searchGame(view: BaseView, page: Int, pageSize: Int, keyword: String) {
        searchGame(view, keyword, page = page, pageSize = pageSize)
    }

    fun getSectionGameList(view: BaseView, sectionKey: String, type: Int, pageSize: Int, deviceType: Int, page: Int) {
        requestSectionGames(view, sectionKey, type, 0, pageSize, deviceType, page)
    }

    /**
     * The games of a section; rand 1 shuffles them.
     */
    fun requestSectionGames(
        view: BaseView,
        sectionKey: String,
        type: Int,
        rand: Int,
        pageSize: Int,
        deviceType: Int,
        page: Int
    ) {
        val map = mutableMapOf(
            "section_key" to sectionKey,
            "type" to type.toString(),
            "rand" to rand.toString(),
            "device_type" to deviceType.toString()
        )
        HttpClient.get(
            url = buildUrl(ApiEndpoints.SECTION_GAME_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = SectionGameCallback(view, page)
        )
    }

    fun getHomeGameRank(view: BaseView, typeId: Int, size: Int) {
        val map = mutableMapOf("type_id" to typeId.toString(), "size" to size.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_RANK_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = HomeGameRankCallback(view, typeId)
        )
    }

    fun getGameStatistic(view: BaseView, gameId: Long?) {
        val map = mutableMapOf("game_id" to (gameId?.toString() ?: ""))
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_STATISTIC_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GameStatisticCallback(view, 0)
        )
    }

    fun getRecentPlayList(view: BaseView, type: Int, pageSize: Int, page: Int) {
        val map = mutableMapOf("type" to type.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.GAMES_PLAYED_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, page, pageSize),
            callback = RecentPlayListCallback(view, page)
        )
    }

    fun clearPlayRecord(view: BaseView, type: Int) {
        val map = mutableMapOf("all" to "1")
        HttpClient.post(
            url = buildUrl(ApiEndpoints.GAMES_PLAYED_DELETE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = ClearPlayRecordCallback(view, type)
        )
    }

    /**
     * Mobile games to recommend; hotGameList holds the ids the section asks for first.
     */
    fun fetchGameList(view: BaseView, pageSize: Int, hotGameList: Any?, type: Int) {
        val map = mutableMapOf("game_ids" to idsText(hotGameList), "type" to type.toString(), "size" to pageSize.toString())
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_RECOMMEND_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GamePushListCallback(view, type)
        )
    }

    /**
     * The download packages of the game with this package name.
     */
    fun fetchGamePackage(view: BaseView, packageName: String) {
        val map = mutableMapOf("package_name" to packageName)
        HttpClient.get(
            url = buildUrl(ApiEndpoints.WEB_GAME_PACKAGE_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = GamePackageCallback(view, 0)
        )
    }

    fun getShareVkList(view: BaseView, gameId: Long, page: Int) {
        val map = mutableMapOf("game_id" to gameId.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.VB_SHARE_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(map, true, page, ApiEndpoints.COUNT_20),
            callback = ShareVkCallback(view, page, gameId)
        )
    }

    /**
     * The game a Steam id names (queryType says how to look it up); the answer starts it.
     */
    fun getGameBySteamId(view: BaseView, steamId: String, queryType: String, requestCode: Int) {
        val map = mutableMapOf("query_type" to queryType)
        HttpClient.get(
            url = buildUrlV2(String.format(ApiEndpoints.LIFE_STEAM_GAME_PATH, steamId)),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = SteamGameCallback(view, requestCode)
        )
    }

    /**
     * The game of a Steam account to be added to the account helper; the answer goes on with the
     * account's name and password.
     */
    fun checkSteamAccount(view: BaseView, steamId: String, accountName: String, accountPassword: String, requestCode: Int) {
        HttpClient.get(
            url = buildUrlV2(String.format(ApiEndpoints.LIFE_STEAM_GAME_PATH, steamId)),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = SteamGameCallback(view, requestCode, accountName, accountPassword)
        )
    }

    /**
     * A login token for a partner site (pid), which signs the user in there.
     */
    fun getLoginToken(view: BaseView, pid: String, requestCode: Int) {
        val map = mutableMapOf("pid" to pid)
        HttpClient.post(
            url = buildUrl(ApiEndpoints.AUTHORIZE_TOKEN_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = AuthorizeTokenCallback(view, requestCode)
        )
    }

    /**
     * The public key account passwords are encrypted with; it is kept for AppUtil.getAccountPublic.
     */
    fun getAccountPublicKey(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ACCOUNT_PUBLIC_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = AccountPublicCallback(view, 0)
        )
    }

    // ---- Party games

    fun requestGameList(view: BaseView, page: Int, pageSize: Int) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.GAME_PARTY_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(hashMapOf(), true, page, pageSize),
            callback = PartyGameListCallback(view, page)
        )
    }

    /**
     * A party game's detail (its resources and backgrounds); requestCode tells the requester
     * what it is for.
     */
    fun getPartyGameDetail(view: BaseView, gameId: String, type: Int = 0, requestCode: Int = 0) {
        val map = mutableMapOf("game_id" to gameId, "type" to type.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.GAME_PARTY_DETAIL_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PartyGameDetailCallback(view, requestCode, gameId)
        )
    }

    /**
     * The levels a party game can be played at, to choose one before inviting.
     */
    fun requestPartyGameDetail(view: BaseView, gameId: String) {
        val map = mutableMapOf("game_id" to gameId)
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.GAME_LEVELS_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PartyGameLevelsCallback(view, 0)
        )
    }

    /**
     * Asks whether this user may be invited to the game now; onAllowed runs when so.
     */
    fun checkPartyGameInvite(view: BaseView, gameId: String?, slyUserId: String, onAllowed: () -> Unit) {
        val map = mutableMapOf("game_id" to (gameId ?: ""), "invitee_uid" to slyUserId)
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.ROOM_PARTY_PLAY_VERIFY_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = JsonResultCallback(view, 0) { onAllowed() }
        )
    }

    // ---- Community

    fun getTopicHotList(view: BaseView, page: Int, pageSize: Int, keyword: String?, type: Int, zoneId: Long) {
        val map = mutableMapOf("type" to type.toString(), "zone_id" to zoneId.toString())
        keyword?.let { map["keyword"] = it }
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.POST_TOPIC_HOT_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(map, true, page, pageSize),
            callback = TopicHotListCallback(view, page)
        )
    }

    fun requestPostDetail(view: BaseView, postId: Long) {
        val map = mutableMapOf("post_id" to postId.toString())
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.POST_ITEM_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PostDetailCallback(view, 0)
        )
    }

    // ---- Rooms

    fun getRoomInfo(view: BaseView, roomId: String?) {
        val map = mutableMapOf("dd_rid" to (roomId ?: ""))
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ROOM_INFO_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomInfoCallback(view, 0)
        )
    }

    /**
     * Saves a room's settings; the password comes encoded, isPublic says whether the room is
     * listed.
     */
    fun editRoom(
        view: BaseView,
        gameId: Long,
        mode: Any,
        name: String,
        notice: String,
        password: String,
        isPublic: Boolean,
        coverId: Int
    ) {
        val map = mutableMapOf(
            "game_id" to gameId.toString(),
            "mode" to mode.toString(),
            "name" to name,
            "notice" to notice,
            "password" to password,
            "visible" to if (isPublic) "1" else "0",
            "cover_id" to coverId.toString()
        )
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.ROOM_EDIT_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RoomEditCallback(view, 0)
        )
    }

    fun saveRoom(
        view: BaseView,
        gameId: Long,
        mode: Any,
        name: String,
        welcome: String,
        password: String,
        visible: Boolean,
        coverId: Int
    ) {
        editRoom(view, gameId, mode, name, welcome, password, visible, coverId)
    }

    fun getCoverList(view: BaseView) {
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.ROOM_COVER_IMG_LIST_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = CoverListCallback(view, 0)
        )
    }

    /**
     * Uploads a picture (sent as Base64 with its file name); the answer holds its imgUrl.
     */
    fun uploadCover(view: BaseView, path: String) {
        val file = File(path)
        val map = mutableMapOf(
            "file_name" to file.name,
            "image" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        )
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.COMMON_IMG_UPLOAD_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CoverUploadCallback(view, 0)
        )
    }

    /**
     * Adds an uploaded picture to the user's room covers.
     */
    fun saveCover(view: BaseView, imgUrl: String) {
        val map = mutableMapOf("img_url" to imgUrl)
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.ROOM_COVER_IMG_SAVE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CoverSaveCallback(view, 0)
        )
    }

    fun deleteCover(view: BaseView, coverId: Int) {
        val map = mutableMapOf("id" to coverId.toString())
        HttpClient.post(
            url = buildUrlV2(ApiEndpoints.ROOM_COVER_IMG_DELETE_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = CoverDeleteCallback(view, 0)
        )
    }

    /**
     * Rooms to recommend when a game ends; roomRec and roomUserSectionKeys come from the push
     * config.
     */
    fun getRecommendRoomList(view: BaseView, gameId: Long?, roomRec: Int, roomUserSectionKeys: String) {
        val map = mutableMapOf(
            "game_id" to (gameId?.toString() ?: ""),
            "room_rec" to roomRec.toString(),
            "room_user_section_keys" to roomUserSectionKeys
        )
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.RELAY_RECOMMEND_PATH),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = RecommendRoomListCallback(view, 0)
        )
    }

    fun getRoomRelayList(view: BaseView, sectionCode: String?, pageIndex: Int, pageSize: Int, requestCode: Int) {
        val map = mutableMapOf("section_code" to (sectionCode ?: ""))
        HttpClient.get(
            url = buildUrlV2(ApiEndpoints.RELAY_LIST_PATH),
            param = ApiRequestUtil.addPagedParamsOrdered(map, true, pageIndex, pageSize),
            callback = RoomRelayListCallback(view, requestCode)
        )
    }

    private fun putGeetest(map: MutableMap<String, String>, challenge: String?, validate: String?, seccode: String?, status: Any?) {
        if (challenge != null) {
            map["geetest_challenge"] = challenge
            map["geetest_validate"] = validate ?: ""
            map["geetest_seccode"] = seccode ?: ""
            map["geetest_status"] = status?.toString() ?: ""
        }
    }

    /**
     * Ids as the server takes them: a list joined by commas, or text as it is.
     */
    private fun idsText(ids: Any?): String {
        return when (ids) {
            null -> ""
            is Collection<*> -> ids.joinToString(",")
            else -> ids.toString()
        }
    }
}
