/*
 * Keeps the app's saved settings, per-account flags and small cached payloads in one preferences
 * file through SPUtils, which is opened the first time spUtil is read. Each property or get/set
 * pair maps to one key. Plain constant keys hold device-wide values. Scoped values use a key built
 * at call time from a constant, the current AppUtil.currentUser uid and often a session, game, ad
 * or room id. Getters return a fixed default until something is put, and setters write straight to
 * SPUtils with no copy held in this object, so a write is visible to the next read. When no user
 * is set, the uid part of a key becomes the text "null", so all logged-out callers share that one
 * slot.
 */
package com.valvavia.sly.android.util

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.auth.LoginInfo
import org.json.JSONObject

object SharedPreferenceUtil {
    /**
     * Name of the preferences file behind every accessor; changing it points all of them at a new,
     * empty file and leaves the old values unread.
     */
    const val SP_FILE_NAME = "valvavia-sly"

    /**
     * These strings are the stored key names, not just labels: renaming one orphans whatever was
     * already saved under the old text, so existing installs fall back to the getter's default.
     */
    const val MSG_SEND_COUNT_KEY = "msg_send_count"
    const val CAN_SEND_MSG_KEY = "can_send_msg"
    const val CLICK_FB_LABEL_TIME_KEY = "click_fb_label_time"
    const val H5_CACHE_USE_KEY = "h5_cache_use"
    const val H5_VERSION_NAME_KEY = "h5_version_name"
    const val JOIN_QQ_GROUP_KEY = "join_qq_group"
    const val WHITE_HOST_LIST_KEY = "white_host_list"
    const val WHITE_HOST_LIST_SWITCH_KEY = "white_host_list_switch"
    const val WHITE_SCHEME_LIST_KEY = "white_scheme_list"
    const val ANDROID_UNION_CONFIG_KEY = "android_union_config"
    const val IS_FIRST_ENTRY_APP_KEY = "is_first_entry_app"
    const val IS_FIRST_ENTRY_NETWORK_MONITOR_KEY = "is_first_entry_network_monitor"
    const val FOLLOWS_ID_CURRENT_KEY = "follows_id_current"
    const val FOLLOWS_NICK_NAME_CURRENT_KEY = "follows_nick_name_current"
    const val YOODO_RECOMMEND_DES_KEY = "yoodo_recommend_des"
    const val CHANNEL_KEY = "channel"
    const val TOKEN_KEY = "token"
    const val USER_KEY = "user"
    const val NIM_ACCOUNT_KEY = "nim_account"
    const val NIM_TOKEN_KEY = "nim_token"
    const val IS_SHOW_ONE_KEY_LOGIN_DIALOG_KEY = "isShowOneKeyLoginDialog"
    const val IS_GAME_SOUND_OPEN_KEY = "game_sound_is_open"
    const val GAME_BOOSTER_DATA_KEY = "game_booster_data"
    const val REAL_NAME_AUTH_STATUS_KEY = "real_name_auth_status"
    const val SHOW_REAL_NAME_AUTH_TIME_KEY = "show_real_name_auth_time"
    const val CLOSE_AD_FLOAT_TIME_KEY = "close_ad_float_time_1"
    const val CLOSE_H5_AD_FLOAT_TIME_KEY = "close_h5_ad_float_time"
    const val SPLASH_AD_KEY = "splash_ad"
    const val SPLASH_AD_CLICK_KEY = "splash_ad_click"
    const val SCENE_PUSH_TIME_KEY = "scene_push_time"
    const val FLOAT_AD_KEY = "float_ad"
    const val PARTY_SIGN_ACTIVITY_ID_KEY = "party_sign_activity_id"
    const val IGNORE_SELF_ACCOUNT_START_GAME_KEY = "ignore_self_account_start_game"
    /**
     * Key prefixes that already end in "_" are joined straight to the first variable part by their
     * accessors; plain key constants get an explicit "_" separator where an id is appended.
     */
    const val SOCIETY_NOTICE_KEY_PREFIX = "society_notice_"
    const val SHOW_AD_IMAGE_TIME_KEY = "show_ad_image_time"
    const val SHOW_AD_IMAGE_COUNT_KEY = "show_ad_image_count"
    const val DEFAULT_SOCIETY_AVATAR_KEY = "default_society_avatar"
    const val NIM_UNREAD_MESSAGE_COUNT_KEY = "nim_unread_message_count"
    const val SUB_CHANNEL_KEY = "sub_channel"
    const val IS_INSERT_LIMIT_TIP_KEY = "isInsertLimitTip"
    const val USER_INFO_TIME_OUT_KEY = "userInfoTimeOut"
    const val FIRST_AIT_MESSAGE_UUID_KEY = "first_ait_message_uuid"
    const val FIRST_UNREAD_MESSAGE_UUID_KEY = "first_unread_message_uuid"
    const val UTC_MS_KEY = "utc_ms"
    const val GAME_POPUP_SHOW_TIME_KEY = "game_popup_show_time"
    const val GAME_POPUP_SIGN_AVAILABLE_KEY = "game_popup_sign_available"
    const val IS_LOAD_REMARK_LIST_KEY = "is_load_remark_list"
    const val PARTY_GAME_INVITE_MESSAGE_UUID_KEY = "party_game_invite_message_uuid"
    const val MIN_NUM_OF_GAMES_KEY = "min_num_of_games"
    const val ENTER_ROOM_ANIM_KEY = "enter_room_anim"
    const val AUDIO_EFFECT_ENTRANCE_KEY = "audio_effect_entrance"
    const val REAL_NAME_TASK_DETAIL_KEY = "real_name_task_detail"
    const val THIRD_MARKET_CONFIG_KEY = "third_market_config"
    const val MEMBER_PRIVILEGE_KEY = "member_privilege"
    const val IS_FIRST_CREATE_ROOM_GUIDE_KEY = "is_first_create_room_guide"
    const val IS_FIRST_ROOM_MATCH_GUIDE_KEY = "is_first_room_match_guide"
    const val IS_FIRST_FLOAT_BALL_NEW_KEY = "is_first_float_ball_new"
    const val IS_FIRST_ROOM_PK_LIST_GUIDE_KEY = "is_first_room_pk_list_guide"
    const val IS_FIRST_ROOM_PK_GUIDE_KEY = "is_first_room_pk_guide"
    const val KEYBOARD_HEIGHT_KEY = "keyboard_height"
    const val KEYBOARD_LANDSCAPE_HEIGHT_KEY = "keyboard_landscape_height"
    const val ROOM_PARTY_LIST_HEADER_TYPE_KEY = "room_party_list_header_type"
    const val SHOW_YOUTH_MODEL_TIME_KEY = "show_youth_model_time"
    const val YOUTH_MODE_STATUS_KEY = "youth_mode_status"
    const val YOUTH_MODE_DICTIONARY_KEY = "youth_mode_dictionary"
    const val IS_SHOW_PARTY_FRAGMENT_KEY = "is_show_party_fragment"
    const val CAN_SHOW_AUDIO_TIP_KEY = "can_show_audio_tip"
    const val THIRD_LOGIN_TOKEN_KEY = "third_login_token"
    const val USER_CURRENT_GROWTH_LEVEL_KEY = "user_current_growth_level"
    const val DSSP_OAID_KEY = "dssp_oaid"
    const val DSSP_UUID_KEY = "dssp_uuid"
    const val IS_FIRST_SHOW_GAME_SETTING_NOVICE_GUIDE_KEY = "is_first_show_game_setting_novice_guide"
    const val IS_FIRST_SHOW_GAME_NOVICE_GUIDE_V2_KEY = "is_first_show_game_novice_guide_v2"
    const val IS_FIRST_SHOW_ROCKER_NOVICE_GUIDE_KEY = "is_first_show_rocker_novice_guide"
    const val IS_FIRST_SHOW_MOUSE_GUIDE_KEY = "is_first_show_mouse_guide"
    const val ACCOUNT_PUBLIC_KEY = "account_public"
    const val IS_FIRST_ADD_NUMBER_ASSISTANT_KEY = "is_first_add_number_assistant"
    const val IS_FIRST_BIND_STEAM_ACCOUNT_KEY = "is_first_bind_steam_account"
    const val IS_FIRST_ASSISTANT_NOVICE_GUIDE_KEY = "is_first_assistant_novice_guide"
    const val IS_FIRST_SHOW_PHONE_GAME_NOVICE_GUIDE_V2_KEY = "is_first_show_phone_game_novice_guide_v2"
    const val MINE_PRIVACY_SWITCH_SELECTED_KEY = "mine_privacy_switch_selected"
    const val RECOMMEND_SWITCH_VIVO_KEY = "recommend_switch_vivo"
    const val JYQST_GAME_ID_KEY = "jyqst_game_id"
    const val JYQST_SERVER_LIST_ID_KEY = "jyqst_server_list_id"
    const val JYQST_DEVICE_UUID_KEY = "jyqst_device_uuid"
    const val WEIXIN_CUSTOMER_CONFIG_KEY = "weixin_customer_config"
    const val MARKET_GAME_INFO_KEY = "market_game_info"
    const val UPGRADE_IGNORE_VERSION_CODE_KEY = "upgrade_ignore_version_code"
    const val UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY = "upgrade_internal_ignore_version_code"
    const val CLUB_NAMEPLATE_EDIT_STATUS_KEY = "club_nameplate_edit_status"
    const val MY_SOCIETY_KEY = "my_society"
    const val SHOW_PRIVACY_AUTHORIZATION_KEY = "show_privacy_authorization"
    const val IS_FIRST_SHOW_OVERLAY_POPUP_KEY = "is_first_show_overlay_popup"
    const val NEW_MESSAGE_NOTIFY_KEY = "new_message_notify"
    const val PRIVACY_CURRENT_VERSION_ALERT_KEY = "privacy_current_version_alert"
    const val APP_HOME_DIALOG_KEY = "app_home_dialog"

    /**
     * Separate key from APP_HOME_DIALOG_KEY, so the dialog payload and its tag are stored and
     * cleared independently.
     */
    const val APP_HOME_DIALOG_TAG_KEY = "app_home_dialog_tag"

    const val IS_FIRST_SOCIETY_RECRUITS_GUIDE_KEY = "is_first_society_recruits_guide"
    /**
     * Joined with a relation id by setHasShowBetaDialog/hasShowBetaDialog; for id 7 the key is
     * "has_show_beta_dialog_7".
     */
    const val HAS_SHOW_BETA_DIALOG_KEY_PREFIX = "has_show_beta_dialog_"
    /**
     * Joined with uid and society number, for example "society_level_42_S1", by
     * setSocietyLevel/getSocietyLevel.
     */
    const val SOCIETY_LEVEL_KEY_PREFIX = "society_level_"
    const val MINI_GAME_DELAY_KEY = "mini_game_delay"
    const val BOTTOM_TAB_MY_STATUS_KEY = "bottom_tab_my_status"
    const val WEBVIEW_KERNEL_KEY = "webview_kernel"
    const val BASE_URL_KEY = "base_url"
    const val SHOW_ASSISTANT_PROTOCOL_KEY = "show_assistant_protocol"
    const val AGREE_PRIVACY_KEY = "agree_privacy"
    const val PRIVACY_STATE_KEY = "privacy_state"
    const val REPLIED_KEY = "replied"

    /**
     * The app's server when no other is set: the stand-in backend on this machine.
     */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8800"

    /**
     * SYNCHRONIZED lazy means the first thread to touch spUtil creates the SPUtils instance and
     * any other thread racing it waits and gets the same one, so only one instance for this file
     * is ever created here.
     */
    private val spUtilLazy: Lazy<SPUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SPUtils.getInstance(SP_FILE_NAME)
    }

    /**
     * Public so other code can reach keys not wrapped below; such callers share this file, so
     * their key names must not collide with the constants above.
     */
    val spUtil: SPUtils
        get() = spUtilLazy.value

    /**
     * Reads "" when no token has been stored, so callers test for an empty string rather than
     * null.
     */
    var token: String
        get() = spUtil.getString(TOKEN_KEY, "")
        set(value) {
            spUtil.put(TOKEN_KEY, value)
        }

    /**
     * Key is scoped to both the current uid and the session: uid 42 and session "abc" give
     * "can_send_msg_42_abc", and a null sessionId becomes the text "null" in the key.
     */
    fun setCanSendMsg(sessionId: String?, canSend: Boolean) {
        spUtil.put("${CAN_SEND_MSG_KEY}_${AppUtil.currentUser?.uid}_$sessionId", canSend)
    }

    /**
     * Defaults to false, so sending stays off for a session until setCanSendMsg(sessionId, true)
     * has run under the same uid.
     */
    fun canSendMsg(sessionId: String?): Boolean {
        return spUtil.getBoolean("${CAN_SEND_MSG_KEY}_${AppUtil.currentUser?.uid}_$sessionId", false)
    }

    /**
     * channel and subChannel are separate keys with "" as the unset value; neither setter touches
     * the other.
     */
    var channel: String
        get() = spUtil.getString(CHANNEL_KEY, "")
        set(value) {
            spUtil.put(CHANNEL_KEY, value)
        }

    var subChannel: String
        get() = spUtil.getString(SUB_CHANNEL_KEY, "")
        set(value) {
            spUtil.put(SUB_CHANNEL_KEY, value)
        }

    var h5VersionName: String
        get() = spUtil.getString(H5_VERSION_NAME_KEY, "")
        set(value) {
            spUtil.put(H5_VERSION_NAME_KEY, value)
        }

    var nimAccount: String
        get() = spUtil.getString(NIM_ACCOUNT_KEY, "")
        set(value) {
            spUtil.put(NIM_ACCOUNT_KEY, value)
        }

    var nimToken: String
        get() = spUtil.getString(NIM_TOKEN_KEY, "")
        set(value) {
            spUtil.put(NIM_TOKEN_KEY, value)
        }

    var user: String
        get() = spUtil.getString(USER_KEY, "")
        set(value) {
            spUtil.put(USER_KEY, value)
        }

    /**
     * Defaults to true, so the one-key login dialog is shown until something stores false.
     */
    var isShowOneKeyLoginDialog: Boolean
        get() = spUtil.getBoolean(IS_SHOW_ONE_KEY_LOGIN_DIALOG_KEY, true)
        set(value) {
            spUtil.put(IS_SHOW_ONE_KEY_LOGIN_DIALOG_KEY, value)
        }

    /**
     * Unlike the other setters, this one has a side effect after storing.
     */
    var memberPrivilege: String
        get() = spUtil.getString(MEMBER_PRIVILEGE_KEY, "")
        set(value) {
            spUtil.put(MEMBER_PRIVILEGE_KEY, value)
            // Runs after the put on every assignment, including when the same value is written
            // again.
            AppUtil.refreshUser()
        }

    /**
     * Raw string as stored; this object does not parse it, and whiteHostListSwitch below is a
     * separate flag that defaults to false.
     */
    var whiteHostList: String
        get() = spUtil.getString(WHITE_HOST_LIST_KEY, "")
        set(value) {
            spUtil.put(WHITE_HOST_LIST_KEY, value)
        }

    var whiteHostListSwitch: Boolean
        get() = spUtil.getBoolean(WHITE_HOST_LIST_SWITCH_KEY, false)
        set(value) {
            spUtil.put(WHITE_HOST_LIST_SWITCH_KEY, value)
        }

    var androidUnionConfig: String
        get() = spUtil.getString(ANDROID_UNION_CONFIG_KEY, "")
        set(value) {
            spUtil.put(ANDROID_UNION_CONFIG_KEY, value)
        }

    var thirdMarketConfig: String
        get() = spUtil.getString(THIRD_MARKET_CONFIG_KEY, "")
        set(value) {
            spUtil.put(THIRD_MARKET_CONFIG_KEY, value)
        }

    var yoodoRecommendDes: String
        get() = spUtil.getString(YOODO_RECOMMEND_DES_KEY, "")
        set(value) {
            spUtil.put(YOODO_RECOMMEND_DES_KEY, value)
        }

    var realNameTaskDetail: String
        get() = spUtil.getString(REAL_NAME_TASK_DETAIL_KEY, "")
        set(value) {
            spUtil.put(REAL_NAME_TASK_DETAIL_KEY, value)
        }

    var floatAd: String
        get() = spUtil.getString(FLOAT_AD_KEY, "")
        set(value) {
            spUtil.put(FLOAT_AD_KEY, value)
        }

    var splashAd: String
        get() = spUtil.getString(SPLASH_AD_KEY, "")
        set(value) {
            spUtil.put(SPLASH_AD_KEY, value)
        }

    /**
     * -1 marks "no activity id stored", keeping it distinct from a real id of 0.
     */
    var partySignActivityId: Long
        get() = spUtil.getLong(PARTY_SIGN_ACTIVITY_ID_KEY, -1)
        set(value) {
            spUtil.put(PARTY_SIGN_ACTIVITY_ID_KEY, value)
        }

    var dssOaid: String
        get() = spUtil.getString(DSSP_OAID_KEY, "")
        set(value) {
            spUtil.put(DSSP_OAID_KEY, value)
        }

    var dsspUuid: String
        get() = spUtil.getString(DSSP_UUID_KEY, "")
        set(value) {
            spUtil.put(DSSP_UUID_KEY, value)
        }

    /**
     * With nothing stored, the getter returns the current clock reading on each call, so two reads
     * before the first write can differ.
     */
    var utcMs: Long
        get() = spUtil.getLong(UTC_MS_KEY, System.currentTimeMillis())
        set(value) {
            spUtil.put(UTC_MS_KEY, value)
        }

    var isSplashAdClick: Boolean
        get() = spUtil.getBoolean(SPLASH_AD_CLICK_KEY, false)
        set(value) {
            spUtil.put(SPLASH_AD_CLICK_KEY, value)
        }

    /**
     * Stored under "close_ad_float_time_1" as text, while closeH5AdFloatTime below is stored as a
     * Long with 0 as the unset value.
     */
    var closeAdFloatTime1: String
        get() = spUtil.getString(CLOSE_AD_FLOAT_TIME_KEY, "")
        set(value) {
            spUtil.put(CLOSE_AD_FLOAT_TIME_KEY, value)
        }

    var closeH5AdFloatTime: Long
        get() = spUtil.getLong(CLOSE_H5_AD_FLOAT_TIME_KEY, 0L)
        set(value) {
            spUtil.put(CLOSE_H5_AD_FLOAT_TIME_KEY, value)
        }

    /**
     * Default is an empty JSONObject rendered as "{}", so callers can hand the result to a JSON
     * parser without first checking for an empty string.
     */
    var joinQqGroup: String
        get() = spUtil.getString(JOIN_QQ_GROUP_KEY, JSONObject().toString())
        set(value) {
            spUtil.put(JOIN_QQ_GROUP_KEY, value)
        }

    /**
     * Declared nullable so callers may assign null, but the getter hands back "" when the key is
     * absent.
     */
    var followsIdCurrent: String?
        get() = spUtil.getString(FOLLOWS_ID_CURRENT_KEY, "")
        set(value) {
            spUtil.put(FOLLOWS_ID_CURRENT_KEY, value)
        }

    var followsNickNameCurrent: String?
        get() = spUtil.getString(FOLLOWS_NICK_NAME_CURRENT_KEY, "")
        set(value) {
            spUtil.put(FOLLOWS_NICK_NAME_CURRENT_KEY, value)
        }

    var whiteSchemeList: String
        get() = spUtil.getString(WHITE_SCHEME_LIST_KEY, "")
        set(value) {
            spUtil.put(WHITE_SCHEME_LIST_KEY, value)
        }

    /**
     * 0 means no height recorded yet; portrait and landscape heights are kept under separate keys
     * and default independently.
     */
    var keyboardHeight: Int
        get() = spUtil.getInt(KEYBOARD_HEIGHT_KEY, 0)
        set(value) {
            spUtil.put(KEYBOARD_HEIGHT_KEY, value)
        }

    var keyboardLandscapeHeight: Int
        get() = spUtil.getInt(KEYBOARD_LANDSCAPE_HEIGHT_KEY, 0)
        set(value) {
            spUtil.put(KEYBOARD_LANDSCAPE_HEIGHT_KEY, value)
        }

    /**
     * Plain Int with 0 when unset; any meaning of other values lives with the callers.
     */
    var enterRoomAnim: Int
        get() = spUtil.getInt(ENTER_ROOM_ANIM_KEY, 0)
        set(value) {
            spUtil.put(ENTER_ROOM_ANIM_KEY, value)
        }

    /**
     * Defaults to true, so the audio effect entrance counts as enabled until false is stored.
     */
    var isAudioEffectEntrance: Boolean
        get() = spUtil.getBoolean(AUDIO_EFFECT_ENTRANCE_KEY, true)
        set(value) {
            spUtil.put(AUDIO_EFFECT_ENTRANCE_KEY, value)
        }

    var h5CacheUse: Int
        get() = spUtil.getInt(H5_CACHE_USE_KEY, 0)
        set(value) {
            spUtil.put(H5_CACHE_USE_KEY, value)
        }

    /**
     * Per-account first-time flag: the key carries the uid, so a second account on the same device
     * starts at true again.
     */
    var isFirstBindSteamAccount: Boolean
        get() = spUtil.getBoolean("${IS_FIRST_BIND_STEAM_ACCOUNT_KEY}_${AppUtil.currentUser?.uid}", true)
        set(value) {
            spUtil.put("${IS_FIRST_BIND_STEAM_ACCOUNT_KEY}_${AppUtil.currentUser?.uid}", value)
        }

    /**
     * Same per-uid pattern as isFirstBindSteamAccount, defaulting to true for each account.
     */
    var isFirstAddNumberAssistant: Boolean
        get() = spUtil.getBoolean("${IS_FIRST_ADD_NUMBER_ASSISTANT_KEY}_${AppUtil.currentUser?.uid}", true)
        set(value) {
            spUtil.put("${IS_FIRST_ADD_NUMBER_ASSISTANT_KEY}_${AppUtil.currentUser?.uid}", value)
        }

    /**
     * -1L marks "no game id stored", distinct from any real id of 0.
     */
    var jyqstGameId: Long
        get() = spUtil.getLong(JYQST_GAME_ID_KEY, -1L)
        set(value) {
            spUtil.put(JYQST_GAME_ID_KEY, value)
        }

    var jyqstServerListId: String
        get() = spUtil.getString(JYQST_SERVER_LIST_ID_KEY, "")
        set(value) {
            spUtil.put(JYQST_SERVER_LIST_ID_KEY, value)
        }

    var weixinCustomerConfig: String
        get() = spUtil.getString(WEIXIN_CUSTOMER_CONFIG_KEY, "")
        set(value) {
            spUtil.put(WEIXIN_CUSTOMER_CONFIG_KEY, value)
        }

    var isMinePrivacySwitchSelected: Boolean
        get() = spUtil.getBoolean(MINE_PRIVACY_SWITCH_SELECTED_KEY, false)
        set(value) {
            spUtil.put(MINE_PRIVACY_SWITCH_SELECTED_KEY, value)
        }

    /**
     * Keyed by uid and game: uid 42 and game 9 read "market_game_info_42_9", returning 0 until
     * setMarketGameInfo stores a value for that pair.
     */
    fun getMarketGameInfo(gameid: Long): Long {
        val account = AppUtil.currentUser?.uid
        return spUtil.getLong("${MARKET_GAME_INFO_KEY}_${account}_$gameid", 0L)
    }

    /**
     * Writes the key getMarketGameInfo reads; the game id parameter is spelled differently in the
     * two methods but fills the same slot.
     */
    fun setMarketGameInfo(gameId: Long, value: Long) {
        spUtil.put("${MARKET_GAME_INFO_KEY}_${AppUtil.currentUser?.uid}_$gameId", value)
    }

    /**
     * Defaults to true, so the first-entry flow runs until false is stored; this flag is
     * device-wide, not per uid.
     */
    var isFirstEntryNetworkMonitor: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ENTRY_NETWORK_MONITOR_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ENTRY_NETWORK_MONITOR_KEY, value)
        }

    var isFirstEntryApp: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ENTRY_APP_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ENTRY_APP_KEY, value)
        }

    /**
     * Per uid and session count; 0 when nothing is stored for that pair.
     */
    fun getMsgSendCount(sessionId: String?): Int {
        val account = AppUtil.currentUser?.uid
        return spUtil.getInt("${MSG_SEND_COUNT_KEY}_${account}_$sessionId", 0)
    }

    fun setMsgSendCount(sessionId: String?, count: Int) {
        spUtil.put("${MSG_SEND_COUNT_KEY}_${AppUtil.currentUser?.uid}_$sessionId", count)
    }

    /**
     * Reads through getMsgSendCount and writes the same key format, so a stored 2 becomes 3 and an
     * unset count becomes 1.
     */
    fun incrementMsgSendCount(sessionId: String?) {
        val account = AppUtil.currentUser?.uid
        val count = getMsgSendCount(sessionId)
        spUtil.put("${MSG_SEND_COUNT_KEY}_${account}_$sessionId", count + 1)
    }

    /**
     * Per-account flag; logging in as another uid reads a fresh false.
     */
    var bottomTabMyStatus: Boolean
        get() = spUtil.getBoolean("${BOTTOM_TAB_MY_STATUS_KEY}_${AppUtil.currentUser?.uid}", false)
        set(value) {
            spUtil.put("${BOTTOM_TAB_MY_STATUS_KEY}_${AppUtil.currentUser?.uid}", value)
        }

    /**
     * Device-wide flag, false until set.
     */
    var isRecommendSwitchVivo: Boolean
        get() = spUtil.getBoolean(RECOMMEND_SWITCH_VIVO_KEY, false)
        set(value) {
            spUtil.put(RECOMMEND_SWITCH_VIVO_KEY, value)
        }

    // Stored per NIM account when a login info is cached, otherwise under the plain key
    var newMessageNotify: String
        get() {
            // The cast throws ClassCastException if the cache returns a non-null object that is not a
            // LoginInfo. A null result falls through to the plain key.
            val loginInfo = CacheMemoryStaticUtils.get("nim_login_account") as LoginInfo?
            return if (loginInfo == null || TextUtils.isEmpty(loginInfo.account)) {
                spUtil.getString(NEW_MESSAGE_NOTIFY_KEY, "")
            } else {
                // No separator is added: account "abc" reads "new_message_notifyabc", which cannot
                // clash with the plain key used when no account is cached.
                spUtil.getString("$NEW_MESSAGE_NOTIFY_KEY${loginInfo.account}", "")
            }
        }
        set(value) {
            // Resolves the key the same way as the getter, so a write and a later read reach the
            // same slot only if the cached login account has not changed in between.
            val loginInfo = CacheMemoryStaticUtils.get("nim_login_account") as LoginInfo?
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.account)) {
                spUtil.put(NEW_MESSAGE_NOTIFY_KEY, value.toString())
            } else {
                spUtil.put("$NEW_MESSAGE_NOTIFY_KEY${loginInfo.account}", value.toString())
            }
        }

    var userCurrentGrowthLevel: Int
        get() {
            val uid = AppUtil.currentUser?.uid
            // -1 means no growth level stored for this uid, keeping it distinct from level 0.
            return spUtil.getInt("${USER_CURRENT_GROWTH_LEVEL_KEY}_$uid", -1)
        }
        set(value) {
            val uid = AppUtil.currentUser?.uid
            spUtil.put("${USER_CURRENT_GROWTH_LEVEL_KEY}_$uid", value)
        }

    /**
     * Device-wide Int, 0 until set.
     */
    var clubNameplateEditStatus: Int
        get() = spUtil.getInt(CLUB_NAMEPLATE_EDIT_STATUS_KEY, 0)
        set(value) {
            spUtil.put(CLUB_NAMEPLATE_EDIT_STATUS_KEY, value)
        }

    /**
     * Plain get/set function pair over ACCOUNT_PUBLIC_KEY rather than a property; "" when unset.
     */
    fun getAccountPublic(): String {
        return spUtil.getString(ACCOUNT_PUBLIC_KEY, "")
    }

    fun setAccountPublic(value: String) {
        spUtil.put(ACCOUNT_PUBLIC_KEY, value)
    }

    /**
     * The novice-guide flags below all default to true, so each guide counts as unseen until its
     * own false is stored; they are device-wide, not per uid.
     */
    var isFirstShowMouseGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_MOUSE_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SHOW_MOUSE_GUIDE_KEY, value)
        }

    var isFirstShowGameSettingNoviceGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_GAME_SETTING_NOVICE_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SHOW_GAME_SETTING_NOVICE_GUIDE_KEY, value)
        }

    var isFirstShowGameNoviceGuideV2: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_GAME_NOVICE_GUIDE_V2_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SHOW_GAME_NOVICE_GUIDE_V2_KEY, value)
        }


    /**
     * Defaults to true, so the audio tip may show until false is stored.
     */
    var canShowAudioTip: Boolean
        get() = spUtil.getBoolean(CAN_SHOW_AUDIO_TIP_KEY, true)
        set(value) {
            spUtil.put(CAN_SHOW_AUDIO_TIP_KEY, value)
        }

    var jyqstDeviceUuid: String
        get() = spUtil.getString(JYQST_DEVICE_UUID_KEY, "")
        set(value) {
            spUtil.put(JYQST_DEVICE_UUID_KEY, value)
        }

    /**
     * Kept apart from token, so clearing one does not clear the other.
     */
    var thirdLoginToken: String
        get() = spUtil.getString(THIRD_LOGIN_TOKEN_KEY, "")
        set(value) {
            spUtil.put(THIRD_LOGIN_TOKEN_KEY, value)
        }

    /**
     * Defaults to false; isRealNameVerified further down returns this same value.
     */
    var realNameAuthStatus: Boolean
        get() = spUtil.getBoolean(REAL_NAME_AUTH_STATUS_KEY, false)
        set(value) {
            spUtil.put(REAL_NAME_AUTH_STATUS_KEY, value)
        }

    /**
     * 0 means never recorded; any comparison against the current time is up to the caller.
     */
    var showRealNameAuthTime: Long
        get() = spUtil.getLong(SHOW_REAL_NAME_AUTH_TIME_KEY, 0L)
        set(value) {
            spUtil.put(SHOW_REAL_NAME_AUTH_TIME_KEY, value)
        }

    var showYouthModelTime: Long
        get() = spUtil.getLong(SHOW_YOUTH_MODEL_TIME_KEY, 0L)
        set(value) {
            spUtil.put(SHOW_YOUTH_MODEL_TIME_KEY, value)
        }

    /**
     * Defaults to true, so the privacy authorization prompt is shown until something stores false.
     */
    var isShowPrivacyAuthorization: Boolean
        get() = spUtil.getBoolean(SHOW_PRIVACY_AUTHORIZATION_KEY, true)
        set(value) {
            spUtil.put(SHOW_PRIVACY_AUTHORIZATION_KEY, value)
        }

    /**
     * Unlike the other string settings, the unset value is "0", not "".
     */
    var privacyCurrentVersionAlert: String
        get() = spUtil.getString(PRIVACY_CURRENT_VERSION_ALERT_KEY, "0")
        set(value) {
            spUtil.put(PRIVACY_CURRENT_VERSION_ALERT_KEY, value)
        }

    var isFirstCreateRoomGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_CREATE_ROOM_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_CREATE_ROOM_GUIDE_KEY, value)
        }

    var isFirstRoomMatchGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ROOM_MATCH_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ROOM_MATCH_GUIDE_KEY, value)
        }

    var isFirstFloatBallNew: Boolean
        get() = spUtil.getBoolean(IS_FIRST_FLOAT_BALL_NEW_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_FLOAT_BALL_NEW_KEY, value)
        }

    var isFirstRoomPkListGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ROOM_PK_LIST_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ROOM_PK_LIST_GUIDE_KEY, value)
        }

    var isFirstRoomPkGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ROOM_PK_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ROOM_PK_GUIDE_KEY, value)
        }

    /**
     * The room id is appended with no separator: id 12 reads "room_party_list_header_type12".
     */
    fun getRoomPartyListHeaderType(key: Long): String {
        return spUtil.getString("$ROOM_PARTY_LIST_HEADER_TYPE_KEY$key", "")
    }

    /**
     * Must build the key exactly as getRoomPartyListHeaderType does, with no separator, or reads
     * will miss it.
     */
    fun setRoomPartyListHeaderType(roomId: Long, value: String) {
        spUtil.put("$ROOM_PARTY_LIST_HEADER_TYPE_KEY$roomId", value)
    }

    /**
     * 0 when unset; youthModeDictionary is a separate raw string with "" as its unset value.
     */
    var youthModeStatus: Int
        get() = spUtil.getInt(YOUTH_MODE_STATUS_KEY, 0)
        set(value) {
            spUtil.put(YOUTH_MODE_STATUS_KEY, value)
        }

    var youthModeDictionary: String
        get() = spUtil.getString(YOUTH_MODE_DICTIONARY_KEY, "")
        set(value) {
            spUtil.put(YOUTH_MODE_DICTIONARY_KEY, value)
        }

    var isShowPartyFragment: Boolean
        get() = spUtil.getBoolean(IS_SHOW_PARTY_FRAGMENT_KEY, true)
        set(value) {
            spUtil.put(IS_SHOW_PARTY_FRAGMENT_KEY, value)
        }

    /**
     * Per uid and session, 0 until setNimUnreadMessageCount stores a count for that pair.
     */
    fun getNimUnreadMessageCount(sessionId: String): Int {
        val uid = AppUtil.currentUser?.uid
        return spUtil.getInt("${NIM_UNREAD_MESSAGE_COUNT_KEY}_${uid}_$sessionId", 0)
    }

    fun setNimUnreadMessageCount(sessionId: String, count: Int) {
        val uid = AppUtil.currentUser?.uid
        spUtil.put("${NIM_UNREAD_MESSAGE_COUNT_KEY}_${uid}_$sessionId", count)
    }

    var miniGameDelay: Long
        get() = spUtil.getLong(MINI_GAME_DELAY_KEY, 0L)
        set(value) {
            spUtil.put(MINI_GAME_DELAY_KEY, value)
        }

    /**
     * Backed by DEFAULT_SOCIETY_AVATAR_KEY despite the property name; "" when unset.
     */
    var currentSocietyAvater: String
        get() = spUtil.getString(DEFAULT_SOCIETY_AVATAR_KEY, "")
        set(value) {
            spUtil.put(DEFAULT_SOCIETY_AVATAR_KEY, value)
        }

    var isFirstAssistantNoviceGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_ASSISTANT_NOVICE_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_ASSISTANT_NOVICE_GUIDE_KEY, value)
        }

    /**
     * Read-only property; writes go through setFirstShowPhoneGameNoviceGuideV2, which uses the
     * same key.
     */
    val isFirstShowPhoneGameNoviceGuideV2: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_PHONE_GAME_NOVICE_GUIDE_V2_KEY, true)

    fun setFirstShowPhoneGameNoviceGuideV2(isFirstShowPhoneGameNoviceGuide: Boolean) {
        spUtil.put(IS_FIRST_SHOW_PHONE_GAME_NOVICE_GUIDE_V2_KEY, isFirstShowPhoneGameNoviceGuide)
    }

    var isFirstShowRockerNoviceGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_ROCKER_NOVICE_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SHOW_ROCKER_NOVICE_GUIDE_KEY, value)
        }

    var isFirstShowOverlayPopup: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SHOW_OVERLAY_POPUP_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SHOW_OVERLAY_POPUP_KEY, value)
        }

    /**
     * Defaults to true, so game sound counts as on until false is stored.
     */
    var isGameSoundOpen: Boolean
        get() = spUtil.getBoolean(IS_GAME_SOUND_OPEN_KEY, true)
        set(value) {
            spUtil.put(IS_GAME_SOUND_OPEN_KEY, value)
        }

    var minNumOfGames: Int
        get() = spUtil.getInt(MIN_NUM_OF_GAMES_KEY, 0)
        set(value) {
            spUtil.put(MIN_NUM_OF_GAMES_KEY, value)
        }

    /**
     * Device-wide Boolean, false until set.
     */
    var mySociety: Boolean
        get() = spUtil.getBoolean(MY_SOCIETY_KEY, false)
        set(value) {
            spUtil.put(MY_SOCIETY_KEY, value)
        }

    var isLoadRemarkList: Boolean
        get() = spUtil.getBoolean(IS_LOAD_REMARK_LIST_KEY, false)
        set(value) {
            spUtil.put(IS_LOAD_REMARK_LIST_KEY, value)
        }

    /**
     * Int selector with 0 as the unset value; the meaning of other values is left to callers.
     */
    var webviewKernel: Int
        get() = spUtil.getInt(WEBVIEW_KERNEL_KEY, 0)
        set(value) {
            spUtil.put(WEBVIEW_KERNEL_KEY, value)
        }

    fun setSocietyNotice(
        uid: String,
        societyNo: String,
        type: String,
        affiliateDate: Long
    ) {
        // The date is stored as text, not as a Long, so getSocietyNotice returns the digits as a
        // String and callers must parse them; uid 42, society "S1", type "join" give
        // "society_notice_42_S1_join".
        spUtil.put("$SOCIETY_NOTICE_KEY_PREFIX${uid}_${societyNo}_$type", affiliateDate.toString())
    }

    fun getSocietyNotice(
        uid: String,
        societyNo: String,
        type: String
    ): String {
        // "" when nothing was stored for that uid, society and type.
        return spUtil.getString("$SOCIETY_NOTICE_KEY_PREFIX${uid}_${societyNo}_$type", "")
    }

    /**
     * Keyed by game only, with no uid, so every account on the device shares one booster payload
     * per game.
     */
    fun setGameBoosterData(gameId: Long, data: String) {
        spUtil.put("${GAME_BOOSTER_DATA_KEY}_$gameId", data)
    }

    fun getGameBoosterData(gameId: Long): String {
        return spUtil.getString("${GAME_BOOSTER_DATA_KEY}_$gameId", "")
    }

    /**
     * Ad display time and count are keyed by ad id only, shared across accounts; both read 0 until
     * set.
     */
    fun setShowAdImageTime(adImageId: Int, time: Long) {
        spUtil.put("${SHOW_AD_IMAGE_TIME_KEY}_$adImageId", time)
    }

    fun getShowAdImageTime(adId: Int): Long {
        return spUtil.getLong("${SHOW_AD_IMAGE_TIME_KEY}_$adId", 0L)
    }

    fun setShowAdImageCount(adImageId: Int, count: Int) {
        spUtil.put("${SHOW_AD_IMAGE_COUNT_KEY}_$adImageId", count)
    }

    fun getShowAdImageCount(adId: Int): Int {
        return spUtil.getInt("${SHOW_AD_IMAGE_COUNT_KEY}_$adId", 0)
    }

    /**
     * Removes the key instead of storing "", so the getter falls back to its default afterwards.
     */
    fun clearFirstAitMessageUuid(sessionId: String) {
        spUtil.remove("${FIRST_AIT_MESSAGE_UUID_KEY}_${AppUtil.currentUser?.uid}_$sessionId")
    }

    /**
     * Per uid and session; uid 42, session "s1" writes "first_ait_message_uuid_42_s1".
     */
    fun setFirstAitMessageUuid(sessionId: String, uuid: String) {
        val userId = AppUtil.currentUser?.uid
        spUtil.put("${FIRST_AIT_MESSAGE_UUID_KEY}_${userId}_$sessionId", uuid)
    }

    fun getFirstAitMessageUuid(sessionId: String): String {
        val userId = AppUtil.currentUser?.uid
        return spUtil.getString("${FIRST_AIT_MESSAGE_UUID_KEY}_${userId}_$sessionId", "")
    }

    /**
     * Same remove-then-default pattern as clearFirstAitMessageUuid, on the unread-message key.
     */
    fun clearFirstUnreadMessageUuid(sessionId: String) {
        spUtil.remove("${FIRST_UNREAD_MESSAGE_UUID_KEY}_${AppUtil.currentUser?.uid}_$sessionId")
    }

    fun setFirstUnreadMessageUuid(sessionId: String, uuid: String) {
        val userId = AppUtil.currentUser?.uid
        spUtil.put("${FIRST_UNREAD_MESSAGE_UUID_KEY}_${userId}_$sessionId", uuid)
    }

    fun getFirstUnreadMessageUuid(sessionId: String): String {
        val userId = AppUtil.currentUser?.uid
        return spUtil.getString("${FIRST_UNREAD_MESSAGE_UUID_KEY}_${userId}_$sessionId", "")
    }

    /**
     * Keyed by uid, game id and popup type: uid 42, id 9, type 1 gives
     * "game_popup_show_time_42_9_1"; getGamePopupShowTime reads the same slot with its gameId
     * parameter.
     */
    fun setGamePopupShowTime(id: Long, type: Int, time: Long) {
        val userId = AppUtil.currentUser?.uid
        spUtil.put("${GAME_POPUP_SHOW_TIME_KEY}_${userId}_${id}_$type", time)
    }

    fun getGamePopupShowTime(gameId: Long, type: Int): Long {
        val userId = AppUtil.currentUser?.uid
        return spUtil.getLong("${GAME_POPUP_SHOW_TIME_KEY}_${userId}_${gameId}_$type", 0L)
    }

    /**
     * Per uid and game, false until setGamePopupSignAvailable stores true for that pair.
     */
    fun getGamePopupSignAvailable(gameId: Long): Boolean {
        val userId = AppUtil.currentUser?.uid
        return spUtil.getBoolean("${GAME_POPUP_SIGN_AVAILABLE_KEY}_${userId}_$gameId", false)
    }

    fun setGamePopupSignAvailable(id: Long, isShow: Boolean) {
        val userId = AppUtil.currentUser?.uid
        spUtil.put("${GAME_POPUP_SIGN_AVAILABLE_KEY}_${userId}_$id", isShow)
    }

    /**
     * Keyed by game only, so the choice applies to every account on the device.
     */
    fun isIgnoreSelfAccountStartGame(gameId: Long): Boolean {
        return spUtil.getBoolean("${IGNORE_SELF_ACCOUNT_START_GAME_KEY}_$gameId", false)
    }

    fun setIgnoreSelfAccountStartGame(id: Long, isIgnore: Boolean) {
        spUtil.put("${IGNORE_SELF_ACCOUNT_START_GAME_KEY}_$id", isIgnore)
    }

    /**
     * Per uid and session, false until set; a null sessionId becomes "null" in the key.
     */
    fun isInsertLimitTip(sessionId: String?): Boolean {
        val account = AppUtil.currentUser?.uid
        val key = "${IS_INSERT_LIMIT_TIP_KEY}_${account}_$sessionId"
        return spUtil.getBoolean(key, false)
    }

    fun setInsertLimitTip(sessionId: String?, isLimit: Boolean) {
        val userId = AppUtil.currentUser?.uid
        val key = "${IS_INSERT_LIMIT_TIP_KEY}_${userId}_$sessionId"
        spUtil.put(key, isLimit)
    }

    /**
     * Device-wide per relation id, false until stored as true.
     */
    fun setHasShowBetaDialog(relationId: Long, show: Boolean) {
        spUtil.put("$HAS_SHOW_BETA_DIALOG_KEY_PREFIX$relationId", show)
    }

    fun hasShowBetaDialog(key: Long): Boolean {
        return spUtil.getBoolean("$HAS_SHOW_BETA_DIALOG_KEY_PREFIX$key", false)
    }

    /**
     * Defaults to true, so the recruits guide counts as unseen until false is stored.
     */
    var isFirstSocietyRecruitsGuide: Boolean
        get() = spUtil.getBoolean(IS_FIRST_SOCIETY_RECRUITS_GUIDE_KEY, true)
        set(value) {
            spUtil.put(IS_FIRST_SOCIETY_RECRUITS_GUIDE_KEY, value)
        }

    /**
     * Takes a non-null session id, while the getter accepts null; both build the same key for the
     * same non-null id.
     */
    fun setPartyGameInviteMessageUuid(sessionId: String, uuid: String) {
        val account = AppUtil.currentUser?.uid
        val key = "${PARTY_GAME_INVITE_MESSAGE_UUID_KEY}_${account}_$sessionId"
        spUtil.put(key, uuid)
    }

    /**
     * With a null sessionId the key ends in "_null", which no call to the setter above can
     * produce.
     */
    fun getPartyGameInviteMessageUuid(sessionId: String?): String {
        val account = AppUtil.currentUser?.uid
        val key = "${PARTY_GAME_INVITE_MESSAGE_UUID_KEY}_${account}_$sessionId"
        return spUtil.getString(key, "")
    }

    /**
     * Keyed by scene code and activity id with no uid: scene "home", id 3 gives
     * "scene_push_time_home_3", shared by all accounts.
     */
    fun setScenePushTime(sceneCode: String, activityId: Int, time: Long) {
        spUtil.put("${SCENE_PUSH_TIME_KEY}_${sceneCode}_$activityId", time)
    }

    fun getScenePushTime(sceneCode: String, id: Int): Long {
        return spUtil.getLong("${SCENE_PUSH_TIME_KEY}_${sceneCode}_$id", 0L)
    }

    /**
     * Per uid and game, 0 until setClickFbLabelTime stores a time for that pair.
     */
    fun getClickFbLabelTime(gameId: Long): Long {
        val userId = AppUtil.currentUser?.uid
        return spUtil.getLong("${CLICK_FB_LABEL_TIME_KEY}_${userId}_${gameId}", 0L)
    }

    fun setClickFbLabelTime(id: Long, time: Long) {
        val userId = AppUtil.currentUser?.uid
        spUtil.put("${CLICK_FB_LABEL_TIME_KEY}_${userId}_$id", time)
    }

    /**
     * appHomeDialog and appHomeDialogTag are separate keys, each "" until set.
     */
    var appHomeDialog: String
        get() = spUtil.getString(APP_HOME_DIALOG_KEY, "")
        set(value) {
            spUtil.put(APP_HOME_DIALOG_KEY, value)
        }

    /**
     * The caller's key is appended with no separator, so key "beta" reads
     * "upgrade_ignore_version_code" followed by "beta"; 0 when unset.
     */
    fun getUpgradeIgnoreVersionCode(key: String): Int {
        return spUtil.getInt("$UPGRADE_IGNORE_VERSION_CODE_KEY$key", 0)
    }

    fun setUpgradeIgnoreVersionCode(key: String, ignoreVersionCode: Int) {
        spUtil.put("$UPGRADE_IGNORE_VERSION_CODE_KEY$key", ignoreVersionCode)
    }

    /**
     * Single device-wide ignored version code, separate from the per-key ones above.
     */
    var upgradeInternalIgnoreVersionCode: Int
        get() = spUtil.getInt(UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY, 0)
        set(value) {
            spUtil.put(UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY, value)
        }

    /**
     * Returns 86400 until a value is stored; callers get that number as-is, with no unit
     * conversion here.
     */
    var userInfoTimeOut: Long
        get() = spUtil.getLong(USER_INFO_TIME_OUT_KEY, 86400L)
        set(value) {
            spUtil.put(USER_INFO_TIME_OUT_KEY, value)
        }

    var appHomeDialogTag: String
        get() = spUtil.getString(APP_HOME_DIALOG_TAG_KEY, "")
        set(value) {
            spUtil.put(APP_HOME_DIALOG_TAG_KEY, value)
        }

    /**
     * Level and end time are packed into one string joined by a comma: level 3 with endTime 5000
     * stores "3,5000".
     */
    fun setSocietyLevel(uid: String, societyNo: String, level: Int, endTime: Long) {
        spUtil.put("$SOCIETY_LEVEL_KEY_PREFIX${uid}_$societyNo", "$level,$endTime")
    }

    /**
     * Returns the packed "level,endTime" text, or "" when nothing is stored, so callers must
     * handle the empty case before splitting.
     */
    fun getSocietyLevel(uid: String, societyNo: String): String {
        return spUtil.getString("$SOCIETY_LEVEL_KEY_PREFIX${uid}_$societyNo", "")
    }

    /**
     * Base URL of the server that answers the app's API paths and H5 pages (HttpUtil builds every
     * URL from it).
     */
    var baseUrl: String
        get() = spUtil.getString(BASE_URL_KEY, DEFAULT_BASE_URL)
        set(value) {
            // The stored value replaces DEFAULT_BASE_URL from the next read on; no format check is
            // made here.
            spUtil.put(BASE_URL_KEY, value)
        }

    /**
     * The app config JSON the web pages read (proxy address, proxied hosts, market timeout): the
     * third-market config the startup config saves; "" until one is saved.
     */
    fun getAppConfig(): String {
        return thirdMarketConfig
    }

    /**
     * Same stored flag as realNameAuthStatus, so it is false until that key is set.
     */
    fun isRealNameVerified(): Boolean {
        return realNameAuthStatus
    }

    /**
     * Defaults to true, so the assistant protocol is shown until the user accepts it once.
     */
    fun isShowAssistantProtocol(): Boolean {
        return spUtil.getBoolean(SHOW_ASSISTANT_PROTOCOL_KEY, true)
    }

    /**
     * Writes the key isShowAssistantProtocol reads; storing false turns off the protocol prompt.
     */
    fun setShowAssistantProtocol(show: Boolean) {
        spUtil.put(SHOW_ASSISTANT_PROTOCOL_KEY, show)
    }

    /**
     * Only written in this object; no getter here reads AGREE_PRIVACY_KEY back.
     */
    fun setAgreePrivacy(agree: Boolean) {
        spUtil.put(AGREE_PRIVACY_KEY, agree)
    }

    /**
     * Stored as free text; like setAgreePrivacy, it has no matching getter in this object.
     */
    fun setPrivacyState(state: String) {
        spUtil.put(PRIVACY_STATE_KEY, state)
    }

    /**
     * Whether the other side of this session has replied, per uid and session in the same key
     * format as setCanSendMsg. Returns false until set.
     */
    fun isReplied(sessionId: String?): Boolean {
        return spUtil.getBoolean("${REPLIED_KEY}_${AppUtil.currentUser?.uid}_$sessionId", false)
    }

    /**
     * Builds the same uid-and-session key as isReplied, so a value written here is seen there only
     * while the same uid is current.
     */
    fun setReplied(sessionId: String?, replied: Boolean) {
        spUtil.put("${REPLIED_KEY}_${AppUtil.currentUser?.uid}_$sessionId", replied)
    }
}
