/*
 * Holds every constant the Android client reads from one shared place: relative HTTP endpoint
 * paths, in-app H5 page routes, storage and bundle keys, and numeric codes, sizes and durations.
 * It has no state and no behaviour, so callers simply read a value and combine it with something
 * else. For example, they may prefix a base URL, append a query value to a path ending in "=" or
 * "/", or pass a path containing %s through String.format. Some names hold strings identical to
 * other names, so the value, not the name, decides what a request or lookup hits. No call order
 * matters, because nothing here runs or changes.
 */
package com.valvavia.sly.android.http

/**
 * Every member is a const val, so the compiler copies each value into each place that reads it.
 * Code in another module keeps the old value until that module is rebuilt. Constants can also be
 * used in annotations and in when branches, which a plain val would not allow.
 */
object ApiEndpoints {
    /**
     * This is an Int, while COUNT_200 further down is a Long. Kotlin never widens numbers
     * implicitly, so passing one where the other type is expected needs toLong() or toInt() at the
     * call site.
     */
    const val COUNT_10: Int = 10
    /**
     * A negative Long sentinel, kept apart from LONG_ZERO. A check such as id ==
     * INVALID_ID_MINUS_1 is false for an id of 0, so code that must treat both 0 and -1 as absent
     * has to test each one.
     */
    const val INVALID_ID_MINUS_1: Long = -1L
    const val SECRET_ID_13209: Long = 13209L

    // Third-party SDK ids and keys
    const val APP_SIGN_KEY: String = "APP_KEY_PLACEHOLDER"
    const val PRODUCT_ID_1: String = "PID_PLACEHOLDER_1"
    const val APP_ID_1: String = "APP_ID_PLACEHOLDER_1"
    const val PRODUCT_ID_2: String = "PID_PLACEHOLDER_2"
    const val PRODUCT_ID_3: String = "PID_PLACEHOLDER_3"
    const val APP_ID_2: String = "APP_ID_PLACEHOLDER_2"
    const val APP_SECRET_1: String = "APP_SECRET_PLACEHOLDER_1"
    const val APP_ID_3: String = "APP_ID_PLACEHOLDER_3"
    const val APP_SECRET_2: String = "APP_SECRET_PLACEHOLDER_2"
    const val APP_SECRET_3: String = "APP_SECRET_PLACEHOLDER_3"

    /**
     * The path ends right after "access_token=", so the token is concatenated straight on:
     * "/echo?access_token=" + "abc" gives "/echo?access_token=abc". The value goes in as given, so
     * a token containing '&', '#' or a space changes how the query is parsed unless it is
     * URL-encoded before appending.
     */
    const val ECHO_ACCESS_TOKEN_PATH: String = "/echo?access_token="
    const val LOGIN_ONELOGIN_PATH: String = "/api/user/v1/auth/login/onelogin"
    const val AUTHORIZE_BIND_PHONE_ONELOGIN_PATH: String = "/api/user/v1/auth/authorize/token/bind-phone/onelogin"
    const val CELLPHONE_BIND_ONE_PATH: String = "/api/user/v1/cellphone/bind/one"
    /**
     * The send-code path and LOGIN_PHONE_PATH differ only in the final "/sendcode" segment. A typo
     * in that segment still compiles and only shows up as a wrong response at runtime.
     */
    const val LOGIN_PHONE_SENDCODE_PATH: String = "/api/user/v1/auth/login/phone/sendcode"
    const val LOGIN_PHONE_PATH: String = "/api/user/v1/auth/login/phone"
    /**
     * LOGIN_PATH is also the leading text of LOGIN_PHONE_PATH, LOGIN_ONELOGIN_PATH and the QR-code
     * login paths. Code that recognises requests with startsWith(LOGIN_PATH) therefore matches all
     * of them, while an equality check matches only this exact path.
     */
    const val LOGIN_PATH: String = "/api/user/v1/auth/login"
    const val PASSWORD_FIND_SENDCODE_PATH: String = "/api/user/v1/auth/password/find/sendcode"
    const val PASSWORD_FIND_PATH: String = "/api/user/v1/auth/password/find"
    /**
     * The password-update paths share "/api/user/v1/password/update" and end in "/sendcode",
     * "/verify" or nothing. The cellphone-update group below follows the same shape, so a prefix
     * match on the bare update path also catches its siblings.
     */
    const val PASSWORD_UPDATE_SENDCODE_PATH: String = "/api/user/v1/password/update/sendcode"
    const val PASSWORD_UPDATE_VERIFY_PATH: String = "/api/user/v1/password/update/verify"
    const val PASSWORD_UPDATE_PATH: String = "/api/user/v1/password/update"
    const val CELLPHONE_UPDATE_SENDCODE_PATH: String = "/api/user/v1/cellphone/update/sendcode"
    const val CELLPHONE_UPDATE_VERIFY_PATH: String = "/api/user/v1/cellphone/update/verify"
    /**
     * This path is CELLPHONE_UPDATE_SENDCODE_PATH with "/new" appended. A startsWith test against
     * the shorter path therefore also matches this one, and only exact comparison tells the two
     * apart.
     */
    const val CELLPHONE_UPDATE_SENDCODE_NEW_PATH: String = "/api/user/v1/cellphone/update/sendcode/new"
    const val CELLPHONE_UPDATE_PATH: String = "/api/user/v1/cellphone/update"
    const val BIND_SENDCODE_PATH: String = "/api/user/v1/cellphone/bind/sendcode"
    const val CELLPHONE_BIND_PATH: String = "/api/user/v1/cellphone/bind"
    const val AUTHORIZE_TOKEN_PATH: String = "/api/user/v1/auth/authorize/token"
    /**
     * Several paths here, and the bind-phone paths after them, begin with AUTHORIZE_TOKEN_PATH and
     * add further segments. A prefix test on AUTHORIZE_TOKEN_PATH matches all of them, including
     * AUTHORIZE_BIND_PHONE_ONELOGIN_PATH declared near the top.
     */
    const val AUTHORIZE_TOKEN_LOGIN_SMART_PATH: String = "/api/user/v1/auth/authorize/token/login/smart"
    const val AUTHORIZE_BIND_PHONE_SENDCODE_PATH: String = "/api/user/v1/auth/authorize/token/bind-phone/sendcode"
    const val AUTHORIZE_BIND_PHONE_LOGIN_PATH: String = "/api/user/v1/auth/authorize/token/bind-phone/login"
    const val AVATAR_PATH: String = "/api/user/v1/info/avatar"
    /**
     * This value is the same string as AVATAR_PATH. At runtime the two names cannot be told apart,
     * so both reach the same endpoint, and == or a when branch treats them as one case.
     */
    const val AVATAR_ALT_PATH: String = "/api/user/v1/info/avatar"
    const val AVATAR_RECOMMEND_PATH: String = "/api/user/v1/info/avatar/recommend"
    /**
     * Paths in this block mix the /api/user/v1, /api/v3 and /api/web/v1 families. The version
     * segment is written into each literal rather than shared, so moving an endpoint to another
     * version means editing its whole string.
     */
    const val HEADLINE_LIST_PATH: String = "/api/v3/user/headline/list"
    const val LOGOUT_PATH: String = "/api/user/v1/logout"
    const val SENSEBOOT_REGISTER_PATH: String = "/api/v3/senseboot/register"
    const val WEB_GAME_LIST_PATH: String = "/api/web/v1/game/list"
    const val WEB_GAME_TAGS_PATH: String = "/api/web/v1/game/tags"
    const val WEB_GAME_CATEGORY_PATH: String = "/api/web/v1/game/category"
    const val PKG_UPGRADE_PATH: String = "/api/web/v1/pkg/upgrade"
    /**
     * This is PKG_UPGRADE_PATH with "/internal" appended. Matching by prefix on the shorter path
     * therefore also selects this one.
     */
    const val PKG_UPGRADE_INTERNAL_PATH: String = "/api/web/v1/pkg/upgrade/internal"
    const val WEB_GAME_SIMILAR_PATH: String = "/api/web/v1/game/similar"
    const val WEB_GAME_VERSIONS_PATH: String = "/api/web/v1/game/versions"
    const val CHANGELOG_ITEM_PATH: String = "/api/web/v1/game/changelog/item"
    const val WEB_GAME_PACKAGE_LIST_PATH: String = "/api/web/v1/game/package/list"
    const val FRIENDSHIP_REC_NEW_NOTICE_PATH: String = "/api/v3/user/friendship/rec/new/notice"

    /**
     * The /api/v3/user paths here and below each spell out the full prefix. Renaming that shared
     * prefix means changing every literal one by one, because no constant is built from another.
     */
    const val SIGNIN_INFO_PATH: String = "/api/v3/user/signin/info"
    const val SIGNIN_SUBMIT_PATH: String = "/api/v3/user/signin/submit"
    const val USER_PROFILE_PATH: String = "/api/v3/user/profile"
    const val USER_SEARCH_PATH: String = "/api/v3/user/search"
    const val GAMES_PLAYED_PATH: String = "/api/v3/user/games/played"
    /**
     * This is GAMES_PLAYED_PATH plus "/delete". The same base-plus-suffix pattern recurs for
     * GAMES_COLLECTED_DELETE_PATH and PLAYTIME_CONSUME_DELETE_PATH further on.
     */
    const val GAMES_PLAYED_DELETE_PATH: String = "/api/v3/user/games/played/delete"
    const val WEB_GAME_FAVORITES_PATH: String = "/api/web/v1/game/favorites"
    const val PLAYTIME_CONSUME_PATH: String = "/api/v3/user/playtime/consume"
    const val GAME_POPUP_LIST_PATH: String = "/api/v3/game/popup/list"
    const val POPUP_SIGN_AWARD_APPLY_PATH: String = "/api/v3/game/popup/sign/award/apply"
    const val POPUP_SIGN_AWARD_LIST_PATH: String = "/api/v3/game/popup/sign/award/list"
    const val USER_ORDER_PATH: String = "/api/v3/user/order"
    const val GAMES_COLLECTED_PATH: String = "/api/v3/user/games/collected"
    const val MEMBER_FAST_ENTER_RECEIVE_PATH: String = "/api/v3/member/fast_enter/receive"
    const val MEMBER_PLAYTIME_RECEIVE_PATH: String = "/api/v3/member/playtime/receive"
    const val GAMES_MOD_LIST_PATH: String = "/api/v3/user/games/mod/list"
    const val GAMES_MOD_ITEM_PATH: String = "/api/v3/user/games/mod/item"
    const val MEDAL_LIST_PATH: String = "/api/v3/user/medal/list"
    const val MEDAL_ITEM_PATH: String = "/api/v3/user/medal/item"
    const val WEB_GAME_ITEM_PATH: String = "/api/web/v1/game/item"
    const val WEB_GAME_SEARCH_KEYWORDS_PATH: String = "/api/web/v1/game/search/keywords"
    const val WEB_ROOM_SEARCH_PATH: String = "/api/web/v1/room/search"
    /**
     * From here on, /japi paths such as /japi/cmnt, /japi/social and /japi/yoo appear among the
     * /api ones. Both kinds are plain path strings, and nothing in the value says which base URL
     * they are meant for, so the caller picks the host.
     */
    const val SOCIETY_SEARCH_PATH: String = "/japi/social/society/search"
    const val WEB_GAME_RANK_LIST_PATH: String = "/api/web/v1/game/rank/list"
    const val WEB_GAME_RECOMMEND_LIST_PATH: String = "/api/web/v1/game/recommend/list"
    const val WEB_GAME_RECOMMEND_ITEM_PATH: String = "/api/web/v1/game/recommend/item"
    const val ZONE_SEARCH_PATH: String = "/japi/cmnt/zone/search"
    const val ZONE_RECOMMEND_LIST_PATH: String = "/japi/cmnt/zone/recommend/list"
    const val ZONE_SCENE_PUSH_ONE_PATH: String = "/japi/cmnt/zone/scene/push/one"
    const val ZONE_FOLLOW_LIST_PATH: String = "/japi/cmnt/zone/follow/list"
    const val ZONE_ITEM_PATH: String = "/japi/cmnt/zone/item"
    const val POST_TOPIC_ITEM_PATH: String = "/japi/cmnt/post/topic/item"
    const val ZONE_FOLLOW_PATH: String = "/japi/cmnt/zone/follow"
    const val POST_TOPIC_FOLLOW_PATH: String = "/japi/cmnt/post/topic/follow"
    const val ZONE_FOLLOW_SORT_PATH: String = "/japi/cmnt/zone/follow/sort"
    const val ZONE_CHILDREN_PATH: String = "/japi/cmnt/zone/children"
    /**
     * POST_LIST_PATH is the leading text of POST_LIST_BY_TOPIC_PATH ("/list/bytopic"). A
     * startsWith check on POST_LIST_PATH also matches the by-topic request.
     */
    const val POST_LIST_PATH: String = "/japi/cmnt/post/list"
    const val ZONE_POST_FOLLOW_LIST_PATH: String = "/japi/cmnt/zone/post/follow/list"
    const val USER_POST_LIST_PATH: String = "/japi/cmnt/user/post/list"
    const val USER_POST_IMAGE_LIST_PATH: String = "/japi/cmnt/user/post/image/list"
    const val USER_POST_COLLECT_LIST_PATH: String = "/japi/cmnt/user/post/collect/list"
    const val ZONE_POST_RECOMMEND_ID_LIST_PATH: String = "/japi/cmnt/zone/post/recommend/id/list"
    const val ZONE_POST_RECOMMEND_LIST_PATH: String = "/japi/cmnt/zone/post/recommend/list"
    const val GAME_POST_RECOMMEND_LIST_PATH: String = "/japi/cmnt/game/post/recommend/list"
    const val POST_RANK_HOT_LIST_PATH: String = "/japi/cmnt/post/rank/hot/list"
    const val POST_LIST_BY_TOPIC_PATH: String = "/japi/cmnt/post/list/bytopic"
    const val POST_TOPIC_FOLLOW_LIST_PATH: String = "/japi/cmnt/post/topic/follow/list"
    /**
     * The vote submit and item paths share "/japi/cmnt/vote/" and differ only in the last segment,
     * like many action/query pairs in this block.
     */
    const val VOTE_SUBMIT_PATH: String = "/japi/cmnt/vote/submit"
    const val VOTE_ITEM_PATH: String = "/japi/cmnt/vote/item"
    const val GUIDE_ITEM_LIST_PATH: String = "/japi/cmnt/game/guide/item/list"
    const val WEB_GAME_COLLECT_PATH: String = "/api/web/v1/game/collect"
    /**
     * This is GAMES_COLLECTED_PATH plus "/delete". Code that routes or caches by prefix on
     * GAMES_COLLECTED_PATH would include this deleting request in the same group.
     */
    const val GAMES_COLLECTED_DELETE_PATH: String = "/api/v3/user/games/collected/delete"

    const val AUTHORIZE_PRE_CHECK_PATH: String = "/api/v3/user/authorize/pre-check"
    const val YOUTH_MODE_INFO_PATH: String = "/api/v3/user/youth-mode/info"
    const val YOUTH_MODE_ON_PATH: String = "/api/v3/user/youth-mode/on"
    const val YOUTH_MODE_OFF_PATH: String = "/api/v3/user/youth-mode/off"
    /**
     * The youth-mode password paths extend the "/youth-mode" prefix shared with
     * YOUTH_MODE_INFO_PATH, _ON_PATH and _OFF_PATH. All five sit under "/api/v3/user/youth-mode".
     */
    const val YOUTH_PASSWORD_UPDATE_VERIFY_PATH: String = "/api/v3/user/youth-mode/password/update/verify"
    const val YOUTH_PASSWORD_UPDATE_PATH: String = "/api/v3/user/youth-mode/password/update"
    const val CARD_GIVE_PATH: String = "/api/v3/user/card/give"
    const val CARD_ITEM_PATH: String = "/api/v3/user/card/item"
    const val GIFT_ITEM_PATH: String = "/api/v3/user/gift/item"
    /**
     * This is CARD_GIVE_PATH with "/phone/verify" appended. A prefix check on CARD_GIVE_PATH
     * covers both requests.
     */
    const val CARD_GIVE_PHONE_VERIFY_PATH: String = "/api/v3/user/card/give/phone/verify"
    const val CARD_GOODS_TOTAL_PATH: String = "/api/v3/user/card/goods/total"
    const val FRIENDSHIP_SEND_LIST_PATH: String = "/api/v3/user/friendship/send/list"
    const val FRIENDSHIP_REC_LIST_PATH: String = "/api/v3/user/friendship/rec/list"
    const val FRIENDSHIP_APPLY_APPROVE_PATH: String = "/api/v3/user/friendship/apply/approve"
    const val FRIENDSHIP_APPLY_CANCEL_PATH: String = "/api/v3/user/friendship/apply/cancel"
    const val ACCOUNT_DELETE_PATH: String = "/api/user/v1/delete"
    const val ACCOUNT_DELETE_SENDCODE_PATH: String = "/api/user/v1/delete/sendcode"
    /**
     * This value is the same string as ACCOUNT_DELETE_PATH, and ACCOUNT_DELETE_SENDCODE_PATH
     * extends that same string with "/sendcode". All three therefore match a prefix test on either
     * delete constant.
     */
    const val ACCOUNT_DELETE_ALT_PATH: String = "/api/user/v1/delete"
    const val AUTHORIZE_UNBIND_PATH: String = "/api/user/v1/authorize/unbind"
    const val AUTHORIZE_TOKEN_BIND_PATH: String = "/api/user/v1/authorize/token/bind"
    const val NICKNAME_PATH: String = "/api/user/v1/info/nickname"
    const val NICKNAME_CHECK_PATH: String = "/api/user/v1/info/nickname/check"
    const val AVATAR_CHECK_PATH: String = "/api/user/v1/info/avatar/check"
    const val INTRO_PATH: String = "/api/user/v1/info/intro"
    const val IDAUTH_PATH: String = "/api/user/v1/info/idauth"
    const val GENDER_PATH: String = "/api/user/v1/info/gender"
    const val BIRTHDAY_PATH: String = "/api/user/v1/info/birthday"
    const val AUTHORIZE_INFO_PATH: String = "/api/user/v1/authorize/info"
    const val FACE_AUTH_INIT_PATH: String = "/api/user/v1/info/face/auth/init"
    const val FACE_AUTH_QUERY_PATH: String = "/api/user/v1/info/face/auth/query"
    /**
     * The game-comment paths all start with "/japi/cmnt/game/comment/". The reply paths extend
     * this with "/reply/", so a prefix match on the comment prefix also catches every reply and
     * draft path.
     */
    const val GAME_COMMENT_VERIFY_PATH: String = "/japi/cmnt/game/comment/verify"
    const val GAME_COMMENT_ITEM_PATH: String = "/japi/cmnt/game/comment/item"
    const val GAME_COMMENT_SELF_PATH: String = "/japi/cmnt/game/comment/self"
    const val GAME_COMMENT_SUBMIT_PATH: String = "/japi/cmnt/game/comment/submit"
    const val GAME_COMMENT_SCORE_PATH: String = "/japi/cmnt/game/comment/score"
    const val GAME_COMMENT_LIST_PATH: String = "/japi/cmnt/game/comment/list"
    const val GAME_COMMENT_STAR_PATH: String = "/japi/cmnt/game/comment/star"
    const val GAME_COMMENT_COLLECT_PATH: String = "/japi/cmnt/game/comment/collect"
    const val GAME_COMMENT_DELETE_PATH: String = "/japi/cmnt/game/comment/delete"
    const val GAME_COMMENT_REPORT_PATH: String = "/japi/cmnt/game/comment/report"
    const val GAME_COMMENT_REPLY_REPORT_PATH: String = "/japi/cmnt/game/comment/reply/report"
    const val GAME_COMMENT_REPLY_LIST_PATH: String = "/japi/cmnt/game/comment/reply/list"
    const val GAME_COMMENT_REPLY_SUBMIT_PATH: String = "/japi/cmnt/game/comment/reply/submit"
    const val GAME_COMMENT_REPLY_STAR_PATH: String = "/japi/cmnt/game/comment/reply/star"
    const val GAME_COMMENT_REPLY_DELETE_PATH: String = "/japi/cmnt/game/comment/reply/delete"
    const val USER_COMMENT_PATH: String = "/japi/cmnt/user/comment"
    const val USER_DISCUSS_PATH: String = "/japi/cmnt/user/discuss"
    const val USER_COMMENT_COLLECTED_PATH: String = "/japi/cmnt/user/comment/collected"
    const val USER_DISCUSS_COLLECTED_PATH: String = "/japi/cmnt/user/discuss/collected"
    /**
     * The user-message paths split into a comment "replied" path with no "/list" suffix and post
     * paths that end in "/list". A caller building these by pattern would get the comment one
     * wrong, so each is used as written.
     */
    const val USER_MESSAGE_COMMENT_REPLIED_PATH: String = "/japi/cmnt/user/message/comment/replied"
    const val USER_MESSAGE_POST_REPLIED_LIST_PATH: String = "/japi/cmnt/user/message/post/replied/list"
    const val USER_MESSAGE_POST_MENTIONED_LIST_PATH: String = "/japi/cmnt/user/message/post/mentioned/list"

    /**
     * The post paths below mirror the game-comment group: item, collect, star, delete, report, and
     * a reply sub-group under "/post/reply/". They live under "/japi/cmnt/post/" rather than
     * "/japi/cmnt/game/comment/".
     */
    const val MUTE_CHECK_PATH: String = "/japi/cmnt/user/mute/check"
    const val GAME_COMMENT_REPLY_ITEM_PATH: String = "/japi/cmnt/game/comment/reply/item"
    const val POST_IMAGE_UPLOAD_PATH: String = "/japi/cmnt/post/image/upload"
    const val POST_SUBMIT_PATH: String = "/japi/cmnt/post/submit"
    const val POST_ITEM_PATH: String = "/japi/cmnt/post/item"
    const val POST_COLLECT_PATH: String = "/japi/cmnt/post/collect"
    const val POST_STAR_PATH: String = "/japi/cmnt/post/star"
    const val POST_DELETE_PATH: String = "/japi/cmnt/post/delete"
    const val POST_REPLY_SUBMIT_PATH: String = "/japi/cmnt/post/reply/submit"
    const val POST_REPLY_LIST_PATH: String = "/japi/cmnt/post/reply/list"
    const val POST_REPLY_STAR_PATH: String = "/japi/cmnt/post/reply/star"
    const val POST_REPLY_DELETE_PATH: String = "/japi/cmnt/post/reply/delete"
    const val POST_REPLY_REPORT_PATH: String = "/japi/cmnt/post/reply/report"
    const val POST_REPORT_PATH: String = "/japi/cmnt/post/report"
    const val POST_SHARE_INCR_PATH: String = "/japi/cmnt/post/share/incr"
    const val USER_MESSAGE_STARED_LIST_PATH: String = "/japi/cmnt/user/message/stared/list"
    const val POST_REPLY_ITEM_PATH: String = "/japi/cmnt/post/reply/item"
    /**
     * The draft paths share "/japi/cmnt/post/draft/". The comment-draft paths further down use
     * "/japi/cmnt/game/comment/draft/" with the same list, submit and delete endings but no item.
     */
    const val POST_DRAFT_LIST_PATH: String = "/japi/cmnt/post/draft/list"
    const val POST_DRAFT_ITEM_PATH: String = "/japi/cmnt/post/draft/item"
    const val POST_DRAFT_SUBMIT_PATH: String = "/japi/cmnt/post/draft/submit"
    const val POST_DRAFT_DELETE_PATH: String = "/japi/cmnt/post/draft/delete"
    const val POST_TOP_LIST_PATH: String = "/japi/cmnt/post/top/list"
    /**
     * These three paths share "/japi/cmnt/post/topTo4". The check and query variants add one
     * segment to the bare action path, so startsWith(POST_TOP_TO_4_PATH) matches all three.
     */
    const val POST_TOP_TO_4_CHECK_PATH: String = "/japi/cmnt/post/topTo4/check"
    const val POST_TOP_TO_4_QUERY_PATH: String = "/japi/cmnt/post/topTo4/query"
    const val POST_TOP_TO_4_PATH: String = "/japi/cmnt/post/topTo4"
    const val COMMENT_DRAFT_LIST_PATH: String = "/japi/cmnt/game/comment/draft/list"
    const val COMMENT_DRAFT_SUBMIT_PATH: String = "/japi/cmnt/game/comment/draft/submit"
    const val COMMENT_DRAFT_DELETE_PATH: String = "/japi/cmnt/game/comment/draft/delete"
    const val USER_POST_SELECT_PATH: String = "/japi/cmnt/user/post/select"
    const val COLLECT_SELECT_PATH: String = "/japi/cmnt/user/post/collect/select"
    const val POST_TOPIC_HOT_LIST_PATH: String = "/japi/cmnt/post/topic/hot/list"
    const val POST_TOPIC_RECOMMEND_LIST_PATH: String = "/japi/cmnt/post/topic/recommend/list"
    const val ACTIVITY_DAILY_PATH: String = "/api/v3/activity/daily"
    /**
     * From here the block returns to /api/v3 and /api/user/v1 paths for membership, switches,
     * redeem and sections. The families are interleaved, so searching by prefix is more reliable
     * than searching by position in the file.
     */
    const val BINDING_STATE_PATH: String = "/api/v3/user/binding/state"
    const val MEMBER_INFO_PATH: String = "/api/v3/user/member/info"
    const val ACTIVITY_SIGN_INFO_LATEST_PATH: String = "/api/v3/activity/sign/info/latest"
    const val ACTIVITY_SIGNIN_LATEST_PATH: String = "/api/v3/activity/signin/latest"
    const val SHOP_GAME_PACKAGE_PATH: String = "/api/v3/shop/goods/game-package"
    const val RECOMMEND_SWITCH_PATH: String = "/api/user/v1/info/recommend/switch"
    const val INFO_SWITCH_PATH: String = "/api/user/v1/info/switch"
    const val PLAYTIME_CONSUME_DELETE_PATH: String = "/api/v3/user/playtime/consume/delete"
    const val USER_REDEEM_PATH: String = "/api/v3/user/redeem"
    const val WEB_SECTION_IMAGE_PATH: String = "/api/web/v1/section/image"
    const val WEB_SECTION_BATCH_PATH: String = "/api/web/v1/section/batch"
    const val WEB_SECTION_FAVORITE_GAME_PATH: String = "/api/web/v1/section/favorite/game"
    /**
     * The QR-code scan and confirm paths both start with LOGIN_PATH. Code that matches requests by
     * that prefix treats them as login requests too.
     */
    const val LOGIN_QRCODE_SCAN_PATH: String = "/api/user/v1/auth/login/qrcode/scan"
    const val LOGIN_QRCODE_CONFIRM_PATH: String = "/api/user/v1/auth/login/qrcode/confirm"
    const val USER_CARD_LIST_PATH: String = "/api/v3/user/card/list"
    const val USER_CARD_GROUP_LIST_PATH: String = "/api/v3/user/card/group/list"
    const val USER_CARD_ACTIVATE_PATH: String = "/api/v3/user/card/activate"
    const val PAYMENT_GOODS_PATH: String = "/api/v3/payment/goods"
    const val PAYMENT_GIFT_PATH: String = "/api/v3/payment/gift"

    /**
     * Payment paths share "/api/v3/payment/" and differ only in their last segment: goods, gift,
     * external and query.
     */
    const val PAYMENT_EXTERNAL_PATH: String = "/api/v3/payment/external"
    const val MEMBER_PRIVILEGES_PATH: String = "/api/v3/member/privileges"
    const val GIFT_WALL_PATH: String = "/api/v3/user/gift/wall"
    const val SECTION_GOODS_PATH: String = "/api/web/v1/section/goods"
    const val H5GAME_BOX_PATH: String = "/api/web/v1/section/h5game/box"
    const val PARTNER_COUPON_TOTAL_PATH: String = "/api/v3/partner/coupon/total"
    const val NIGHT_PLAY_ALL_PATH: String = "/api/v3/user/night-play/all"
    const val BALANCE_PLAYTIME_EXCL_PATH: String = "/api/v3/user/balance/playtime/excl"
    const val USER_CARD_TOTAL_PATH: String = "/api/v3/user/card/total"
    const val SHOP_GOODS_ITEM_PATH: String = "/api/v3/shop/goods/item"
    /**
     * This is SHOP_GOODS_ITEM_PATH with "/batch" appended, so a prefix test on the single-item
     * path matches the batch one as well.
     */
    const val SHOP_GOODS_ITEM_BATCH_PATH: String = "/api/v3/shop/goods/item/batch"
    const val SHOP_ACTIVITY_GOODS_NOTICE_PATH: String = "/api/v3/shop/activity/goods/notice"
    const val SECTION_HOME_PATH: String = "/api/web/v1/section/home"
    const val SECTION_GAME_PATH: String = "/api/web/v1/section/game"
    const val WEB_GAME_STATISTIC_PATH: String = "/api/web/v1/game/statistic"
    const val USER_CARD_NOTICE_PATH: String = "/api/v3/user/card/notice"
    const val BALANCE_POINT_INFO_PATH: String = "/api/v3/user/balance/point/info"
    /**
     * This value is the same string as FRIENDSHIP_APPLY_APPROVE_PATH, and
     * FRIENDSHIP_APPLY_CANCEL_ALT_PATH below likewise repeats FRIENDSHIP_APPLY_CANCEL_PATH.
     * FRIENDSHIP_APPLY_PATH is the leading text of all four.
     */
    const val FRIENDSHIP_APPLY_APPROVE_ALT_PATH: String = "/api/v3/user/friendship/apply/approve"
    const val FRIENDSHIP_REC_ITEM_PATH: String = "/api/v3/user/friendship/rec/item"
    const val GOODS_POINT_LIST_PATH: String = "/api/v3/goods/point/list"
    const val GOODS_POINT_REDEEM_PATH: String = "/api/v3/goods/point/redeem"
    const val GOODS_REDEEM_PATH: String = "/api/v3/goods/redeem"
    const val PAYMENT_QUERY_PATH: String = "/api/v3/payment/query"
    const val SECTION_SCENE_PUSH_LIST_PATH: String = "/api/web/v1/section/scene/push/list"
    const val SECTION_SCENE_PUSH_GAME_PATH: String = "/api/web/v1/section/scene/push/game"
    const val FRIENDSHIP_APPLY_PATH: String = "/api/v3/user/friendship/apply"
    const val FRIENDSHIP_APPLY_CANCEL_ALT_PATH: String = "/api/v3/user/friendship/apply/cancel"
    /**
     * From here the values are short page routes such as "/index" and "/agreement/privacy", with
     * no /api or /japi segment. They are Strings like the REST paths, so only the name and the
     * base URL chosen by the caller separate the two kinds.
     */
    const val INDEX_PATH: String = "/index"
    const val USER_ASSETS_PATH: String = "/user/assets"
    const val VIP_CENTER_PATH: String = "/vipCenter"
    const val RECHARGE_PATH: String = "/recharge"
    const val POINT_PATH: String = "/point"
    const val POINT_TASK_PATH: String = "/point/task"
    const val WELFARE_CENTER_PATH: String = "/welfareCenter"
    const val HELP_CENTER_NEW_PATH: String = "/helpCenter/new"
    const val CONTACT_FEEDBACK_PATH: String = "/contact/feedback"
    const val AGREEMENT_PATH: String = "/agreement"
    /**
     * The agreement routes all extend AGREEMENT_PATH. A startsWith check on "/agreement" matches
     * every one of them, and equality picks a single page.
     */
    const val AGREEMENT_PLATFORM_RULE_PATH: String = "/agreement/platform-rule"
    const val AGREEMENT_PRIVACY_PATH: String = "/agreement/privacy"
    const val AGREEMENT_PRIVACY_DIGEST_PATH: String = "/agreement/privacyDigest"
    const val AGREEMENT_PRIVACY_CHILDREN_PATH: String = "/agreement/privacyChildren"
    const val AGREEMENT_LIVE_PATH: String = "/agreement/live"
    const val AGREEMENT_ACCOUNT_AUTOMATE_PATH: String = "/agreement/account-automate"
    const val COLLECTION_CHECKLIST_PATH: String = "/collectionChecklist"
    /**
     * The last segment here is written "thridParty". The server and router see this exact text, so
     * changing the spelling changes which page is requested.
     */
    const val COLLECTION_CHECKLIST_THIRD_PARTY_PATH: String = "/collectionChecklist/thridParty"
    const val SOCIETY_REPORT_DETAIL_PATH: String = "/society/report/detail"
    const val PAY_VOUCHER_PATH: String = "/pay/voucher"
    /**
     * The route ends at "newsId=", so the id is appended directly: NEWS_DETAILS_PATH + 7 gives
     * "/newsDetails?newsId=7". Any further parameter must start with '&', because the '?' is
     * already present.
     */
    const val NEWS_DETAILS_PATH: String = "/newsDetails?newsId="
    const val RULES_SIGN_PAGE_PATH: String = "/rulsPage/sign"
    /**
     * Both this route and SELECT_SUBSCRIBE_PATH leave the value open after '='. Appending "12"
     * gives "/subscribeDetails?packageId=12" and "/selectSubscribe?gameId=12"; an empty append
     * leaves the parameter present but blank.
     */
    const val SUBSCRIBE_DETAILS_PATH: String = "/subscribeDetails?packageId="
    const val SELECT_SUBSCRIBE_PATH: String = "/selectSubscribe?gameId="
    const val ESURFING_INDEX_PATH: String = "/eSurfingIndex"

    const val USER_CARD_PATH: String = "/user/card"
    /**
     * Unlike its neighbours, this constant carries the full "/api/v3/user/gift" API path, not a
     * short page route. GIFT_ITEM_PATH and GIFT_WALL_PATH elsewhere extend the same string.
     */
    const val USER_GIFT_PATH: String = "/api/v3/user/gift"
    const val USER_CARD_COUPON_PATH: String = "/user/card/coupon"
    const val USER_CARD_NEW_RECORD_PATH: String = "/user/card/new/record"
    const val USER_CARD_COUPON_RECORD_PATH: String = "/user/card/coupon/record"
    const val USER_BILL_MEMBER_PATH: String = "/user/bill/member"
    /**
     * This fast-pay route already has its key filled in. FAST_PAY_PATH on the next line stops at
     * "key=" for callers to append one, so FAST_PAY_PATH + SHOP_CARD_NIGHT_KEY gives
     * "/fastPay?key=XW_shop_card_night".
     */
    const val FAST_PAY_QUEUE_ACCELERATE_PATH: String = "/fastPay?key=XW_shop_queue_accelerate"
    const val FAST_PAY_PATH: String = "/fastPay?key="
    const val FAST_PAY_CARD_TIME_PATH: String = "/fastPay?key=XW_shop_card_time"
    const val FAST_PAY_TIME_USEUP_IN_GAME_PATH: String = "/fastPay?key=XW_shop_time_useup_yoodo_in_game"
    const val FAST_PAY_TIME_HANGUP_PATH: String = "/fastPay?key=XW_shop_time_hangup_yoodo"
    /**
     * This route already carries three parameters joined by '&'. Extra ones must be added with
     * '&', and appending a second "key=" would produce a duplicate parameter.
     */
    const val FAST_PAY_TIME_USEUP_MEMBER_PATH: String = "/fastPay?key=XW_shop_time_useup_yoodo&isTab=true&type=member"
    const val FAST_PAY_CARD_COIN_PATH: String = "/fastPay?key=shop_card_coin"
    /**
     * The room-pay routes follow the fast-pay pattern, with the key fixed in the query, but use
     * the "/roomPay" page.
     */
    const val ROOM_PAY_GIFT_COIN_PATH: String = "/roomPay?key=room_gift_coin"
    const val ROOM_PAY_GIFT_YOODO_PATH: String = "/roomPay?key=room_gift_yoodo"
    const val MY_GROWTH_PATH: String = "/myGrowth"
    const val GOLD_COIN_INDEX_PATH: String = "/goldCoin/index"
    const val SOCIAL_LEVEL_INDEX_PATH: String = "/socialLevel/index"
    const val SOCIAL_LEVEL_RULES_PATH: String = "/socialLevel/rules"
    const val LAND_NIGHT_PLAY_PATH: String = "/land/nightPlay"
    const val LAND_DAY_PLAY_PATH: String = "/land/dayPlay"
    /**
     * The article routes end with '/', so the id is concatenated without a separator:
     * ARTICLE_DETAIL_PATH + "123" gives "/commonh5/article/detail/123". Appending "/123" would
     * give "detail//123".
     */
    const val ARTICLE_DETAIL_PATH: String = "/commonh5/article/detail/"
    const val ARTICLE_EDIT_PATH: String = "/commonh5/article/edit/"
    const val ARTICLE_VOTE_PATH: String = "/commonh5/article/vote/"
    const val ARTICLE_VB_PATH: String = "/commonh5/article/vb/"
    /**
     * The rules routes share the prefix "/rules?key=" and differ only in the key value. Each one
     * is complete, so further parameters need '&'.
     */
    const val RULES_FANS_PATH: String = "/rules?key=rules_fans"
    const val RULES_PK_GAME_PATH: String = "/rules?key=rules_pk_game"
    const val RULES_RED_PACKETS_PATH: String = "/rules?key=rules_red_packets"
    const val RULES_PK_GAME_RANK_PATH: String = "/rules?key=rules_pk_game_rank"
    const val RULES_LIVE_RANK_REWARD_PATH: String = "/rules?key=rules_live_rank_reward"
    const val RULES_GUARD_RANK_REWARD_PATH: String = "/rules?key=rules_guard_rank_reward"
    const val GAME_CONSUM_PATH: String = "/game/consum"
    const val LAND_ACTIVITY_COMMENT_DETAIL_PATH: String = "/land/activityCommit/commentDetail"
    const val LAND_ACTIVITY_REPLY_PATH: String = "/land/activityCommit/reply"
    const val EXPLAIN_SOCIETY_PATH: String = "/explain/society"
    const val STEAM_PATH: String = "/steam"
    const val STEAM_NOTICE_PATH: String = "/steam/notice"
    const val CONTACT_GAME_APPLY_PATH: String = "/contact/gameApply"
    /**
     * This route contains a %s placeholder and must go through String.format.
     * String.format(HOME_GAME_POST_FORMAT_PATH, 42) gives "/home/gamePost/42". Plain concatenation
     * leaves the literal "%s", and formatting with no argument throws
     * MissingFormatArgumentException.
     */
    const val HOME_GAME_POST_FORMAT_PATH: String = "/home/gamePost/%s"
    const val HOME_VIP_PATH: String = "/home/vip"
    const val SDK_PAY_PATH: String = "/sdkPay"
    /**
     * The room-party paths live under "/japi/yoo/v2/room/party/game/", while the plain game paths
     * from YOO_GAME_START_PATH onward use "/japi/yoo/game/" with no "v2".
     */
    const val ROOM_PARTY_GAME_START_PATH: String = "/japi/yoo/v2/room/party/game/start"
    const val ROOM_PARTY_CONTROL_APPLY_PATH: String = "/japi/yoo/v2/room/party/game/control/apply"
    const val ROOM_PARTY_GAME_START_CONFIRM_PATH: String = "/japi/yoo/v2/room/party/game/start/confirm"
    const val ROOM_PARTY_GAME_OVER_PATH: String = "/japi/yoo/v2/room/party/game/over"
    const val ROOM_PARTY_GAME_EXIT_PATH: String = "/japi/yoo/v2/room/party/game/exit"
    const val ROOM_PARTY_QUE_CANCEL_PATH: String = "/japi/yoo/v2/room/party/game/que/cancel"
    const val ROOM_PARTY_PLAY_VERIFY_PATH: String = "/japi/yoo/v2/room/party/invite/play/verify"
    const val ROOM_PARTY_SETTLE_INFO_PATH: String = "/japi/yoo/v2/room/party/game/settle/info"
    const val ROOM_MANAGER_SUPER_IDS_PATH: String = "/japi/yoo/v2/room/manager/super/ids"
    /**
     * This plain game-start path differs from ROOM_PARTY_GAME_START_PATH by both the
     * "v2/room/party" segments and the casing style of the paths after it, such as
     * "startMobileGame".
     */
    const val YOO_GAME_START_PATH: String = "/japi/yoo/game/start"
    const val GAME_START_MOBILE_PATH: String = "/japi/yoo/game/startMobileGame"

    const val GAME_SET_OP_TIME_PATH: String = "/japi/yoo/game/setOpTime"
    const val GAME_OVER_PATH: String = "/japi/yoo/game/over"
    const val GAME_NODE_PATH: String = "/japi/yoo/game/node"
    const val GAME_DURATION_PATH: String = "/japi/yoo/game/gameDuration"
    const val GAME_CLOSE_HOOK_PATH: String = "/japi/yoo/game/closeHook"
    const val GAME_OPEN_HOOK_PATH: String = "/japi/yoo/game/openHook"
    const val GAME_CONFIRM_START_PATH: String = "/japi/yoo/game/confirmStart"
    const val GAME_CONFIRM_CONNECT_PATH: String = "/japi/yoo/game/confirmConnect"
    const val GAME_CHANGE_GAME_PATH: String = "/japi/yoo/game/changeGame"
    const val GAME_CANCEL_QUE_PATH: String = "/japi/yoo/game/cancelQue"
    const val GAME_CANCEL_CONFIRM_PATH: String = "/japi/yoo/game/cancelConfirm"
    /**
     * Quality and resolution sit side by side as separate endpoints under "/japi/yoo/game/". Each
     * path is distinct, and none is a prefix of another.
     */
    const val GAME_QUALITY_PATH: String = "/japi/yoo/game/gameQuality"
    const val GAME_RESOLUTION_PATH: String = "/japi/yoo/game/gameResolution"
    const val GAME_SERVER_TIME_PATH: String = "/japi/yoo/game/server/time"
    const val GAME_INFO_PATH: String = "/japi/yoo/game/info"
    const val GAME_TY_FAST_PATH: String = "/japi/yoo/game/tyFast"
    const val GAME_MOVE_PATH: String = "/japi/yoo/game/move"
    const val FLOAT_BALL_PATH: String = "/japi/yoo/game/floatBall"
    const val GAME_START_TIP_PATH: String = "/japi/yoo/game/startTip"
    const val GAME_SELECT_NODE_PATH: String = "/japi/yoo/game/selectNode"
    const val GAME_GET_MINI_GAME_PATH: String = "/japi/yoo/game/getMiniGame"
    const val GAME_EXIT_MINI_GAME_PATH: String = "/japi/yoo/game/exitMiniGame"
    const val GAME_H5_REDIRECT_PATH: String = "/japi/yoo/game/h5Game/redirect"
    const val GAME_LOAD_TIP_PATH: String = "/japi/yoo/game/loadTip"
    const val GAME_MARKET_INFO_PATH: String = "/japi/yoo/game/marketGameInfo"
    /**
     * The vb paths share "/japi/yoo/vb/". The delete constant's last segment is "del", so the
     * server receives "/japi/yoo/vb/del" whatever the constant is named.
     */
    const val VB_LIST_PATH: String = "/japi/yoo/vb/list"
    const val VB_SAVE_PATH: String = "/japi/yoo/vb/save"
    const val VB_DELETE_PATH: String = "/japi/yoo/vb/del"
    const val VB_CONFIG_PATH: String = "/japi/yoo/vb/config"
    const val GAME_OVER_INFO_PATH: String = "/japi/yoo/game/overInfo"
    const val VB_SHARE_LIST_PATH: String = "/japi/yoo/vb/share/list"
    const val VB_SHARE_PAGES_PATH: String = "/japi/yoo/vb/share/pages"
    const val VB_SHARE_CONFIG_PATH: String = "/japi/yoo/vb/share/config"
    const val VB_SHARE_GET_PATH: String = "/japi/yoo/vb/share/get"
    /**
     * VB_SHARE_PATH is the leading text of every "/vb/share/..." path around it. A startsWith
     * check on it matches list, pages, config, get, getSource and my as well.
     */
    const val VB_SHARE_PATH: String = "/japi/yoo/vb/share"
    const val VB_SHARE_GET_SOURCE_PATH: String = "/japi/yoo/vb/share/getSource"
    const val VB_SHARE_MY_PATH: String = "/japi/yoo/vb/share/my"
    /**
     * The version is written into the path as "/preStart/v2" rather than in the "/japi/yoo/v2"
     * position used by the room paths.
     */
    const val GAME_PRESTART_V2_PATH: String = "/japi/yoo/game/preStart/v2"
    const val ROOM_AUTH_IM_PATH: String = "/japi/yoo/v2/room/authIm"
    const val ROOM_INFO_PATH: String = "/japi/yoo/v2/room/info"
    const val ROOM_EDIT_PATH: String = "/japi/yoo/v2/room/edit"
    const val SHARE_ROOM_GAME_LINKS_PATH: String = "/japi/yoo/share/room/gameLinks"
    const val ROOM_EXIT_PATH: String = "/japi/yoo/v2/room/exit"
    const val ROOM_PARAMS_PATH: String = "/japi/yoo/v2/room/params"
    const val ROOM_RELAY_PATH: String = "/japi/yoo/v2/room/relay"
    const val COMMON_IMG_UPLOAD_PATH: String = "/japi/yoo/common/img/upload"
    const val ROOM_COVER_IMAGE_CHECK_PATH: String = "/japi/yoo/v2/room/coverImage/check"
    /**
     * The control paths share "/japi/yoo/control/". The competition variants further down insert
     * "/competition/" before the action, and the invite variants add "/invite".
     */
    const val CONTROL_ASSIGN_PATH: String = "/japi/yoo/control/assign"
    const val CONTROL_LIST_PATH: String = "/japi/yoo/control/list"
    const val CONTROL_RECYCLE_PATH: String = "/japi/yoo/control/recycle"
    const val CONTROL_TRANSFER_PATH: String = "/japi/yoo/control/transfer"
    const val CONTROL_REMAND_PATH: String = "/japi/yoo/control/remand"

    /**
     * The relay list uses one camelCase segment, "relayList", while its neighbours use "relay/"
     * followed by another segment. RELAY_RECOMMEND_PATH is also the leading text of
     * RELAY_RECOMMEND_DETAILS_PATH and the home and scene-push paths.
     */
    const val RELAY_LIST_PATH: String = "/japi/yoo/orm/relayList"
    const val RELAY_SELECT_PATH: String = "/japi/yoo/orm/relay/select"
    const val RELAY_RECOMMEND_PATH: String = "/japi/yoo/orm/relay/recommend"
    const val RELAY_RECOMMEND_DETAILS_PATH: String = "/japi/yoo/orm/relay/recommend/details"
    const val ROOM_CONNECTION_PATH: String = "/japi/yoo/v2/room/connection"
    const val ROOM_MY_LOGIN_PATH: String = "/japi/yoo/v2/room/myLoginRoom"
    const val ROOM_LIVE_RECORDS_PATH: String = "/japi/yoo/v2/room/live/records"
    const val ROOM_LIVE_DELETE_PATH: String = "/japi/yoo/v2/room/live/delete"
    const val ROOM_LIVE_DETAIL_PATH: String = "/japi/yoo/v2/room/live/detail"
    const val SHARE_GAME_LINKS_PATH: String = "/japi/yoo/share/game/links"
    const val SOCIETY_SHARE_LINKS_PATH: String = "/japi/social/society/share/links"
    const val ROOM_LOGIN_RELAY_PATH: String = "/japi/yoo/v2/room/loginRelayRoom"
    const val MIKE_LIST_PATH: String = "/japi/yoo/mike/list"
    const val CONTROL_APPLY_LIST_PATH: String = "/japi/yoo/control/applyList"
    const val ROOM_SEND_MSG_PATH: String = "/japi/yoo/v2/room/sendMsg"
    /**
     * MIKE_UP_PATH is the leading text of this "upOrDown" path, so a startsWith test on
     * "/japi/yoo/mike/up" matches both endpoints.
     */
    const val MIKE_UP_OR_DOWN_PATH: String = "/japi/yoo/mike/upOrDown"
    const val MIKE_UP_PATH: String = "/japi/yoo/mike/up"
    const val CONTROL_APPLY_PATH: String = "/japi/yoo/control/apply"
    const val MIKE_LOCK_PATH: String = "/japi/yoo/mike/lock"
    const val MIKE_LOCK_ALL_PATH: String = "/japi/yoo/mike/lockAll"
    const val MIKE_BAN_MESSAGE_PATH: String = "/japi/yoo/mike/banMessage"
    const val MIKE_HOLD_PATH: String = "/japi/yoo/mike/hold"
    const val MIKE_OPEN_OR_CLOSE_PATH: String = "/japi/yoo/mike/openOrClose"
    /**
     * The last segment is "operat", and that exact text is what reaches the server.
     */
    const val MIKE_OPERATE_PATH: String = "/japi/yoo/mike/operat"
    /**
     * The blacklist paths under "/japi/yoo/blacklist/" belong to rooms. The social blacklist,
     * BLACK_LIST_PATH and its siblings under "/japi/social/black/", is a separate set of paths.
     */
    const val BLACKLIST_KICK_PATH: String = "/japi/yoo/blacklist/kick"
    const val BLACKLIST_ADD_PATH: String = "/japi/yoo/blacklist/add"
    const val BLACKLIST_REMOVE_PATH: String = "/japi/yoo/blacklist/remove"
    const val BLACKLIST_LIST_PATH: String = "/japi/yoo/blacklist/list"
    const val ROOM_USER_LIST_PATH: String = "/japi/yoo/v2/room/userList"
    const val ROOM_RECENT_PLAYMATE_PATH: String = "/japi/yoo/v2/room/party/recent/playmate"
    const val ROOM_USER_RANK_PATH: String = "/japi/yoo/v2/room/userRank"
    const val ROOM_MANAGER_LIST_PATH: String = "/japi/yoo/v2/room/manager/list"
    const val ROOM_SET_OR_CANCEL_MANAGER_PATH: String = "/japi/yoo/v2/room/setOrCancelManager"
    const val ROOM_MUTE_LIST_PATH: String = "/japi/yoo/v2/room/mute/list"
    const val REPORT_ADD_PATH: String = "/japi/yoo/report/add"
    const val ROOM_USER_STATUS_PATH: String = "/japi/yoo/v2/room/userStatus"
    const val ROOM_USER_INFO_PATH: String = "/japi/yoo/v2/room/userInfo"
    const val ROOM_RELAY_STATUS_PATH: String = "/japi/yoo/v2/room/relayStatus"
    const val ROOM_GUIDE_REPLY_PATH: String = "/japi/yoo/v2/room/guideReply"
    const val ROOM_GUIDE_REPORT_PATH: String = "/japi/yoo/v2/room/guideReport"
    /**
     * The three competition-invite paths extend "/japi/yoo/mike/competition/invite", and the
     * accept and refuse variants add one segment each. The plain mike-invite paths further down
     * follow the same pattern without "competition".
     */
    const val MIKE_COMPETITION_INVITE_PATH: String = "/japi/yoo/mike/competition/invite"
    const val MIKE_COMPETITION_INVITE_ACCEPT_PATH: String = "/japi/yoo/mike/competition/invite/accept"
    const val MIKE_COMPETITION_INVITE_REFUSE_PATH: String = "/japi/yoo/mike/competition/invite/refuse"
    const val ROOM_COMPETITION_DETAIL_PATH: String = "/japi/yoo/v2/room/competition/detail"
    const val ROOM_COMPETITION_RECORDS_PATH: String = "/japi/yoo/v2/room/competition/records"
    const val ROOM_COMPETITION_SCORE_UPDATE_PATH: String = "/japi/yoo/v2/room/competition/score/update"
    const val CONTROL_COMPETITION_ASSIGN_PATH: String = "/japi/yoo/control/competition/assign"
    const val CONTROL_COMPETITION_PAUSED_PATH: String = "/japi/yoo/control/competition/paused"
    const val CONTROL_COMPETITION_RECYCLE_PATH: String = "/japi/yoo/control/competition/recycle"
    const val ROOM_COVER_IMG_LIST_PATH: String = "/japi/yoo/v2/room/coverimg/list"
    const val ROOM_COVER_IMG_SAVE_PATH: String = "/japi/yoo/v2/room/coverimg/save"
    const val ROOM_COVER_IMG_DELETE_PATH: String = "/japi/yoo/v2/room/coverimg/delete"

    const val ROOM_RID_PATH: String = "/japi/yoo/v2/room/rid"
    const val ROOM_PARTY_CREATE_PATH: String = "/japi/yoo/v2/room/party/create"
    const val ROOM_PARTY_INFO_PATH: String = "/japi/yoo/v2/room/party/info"
    const val ROOM_PARTY_MATCHING_PATH: String = "/japi/yoo/v2/room/party/matching"
    const val ROOM_PARTY_SEARCH_PATH: String = "/japi/yoo/v2/room/party/search"
    const val GAME_PARTY_DETAIL_PATH: String = "/japi/yoo/game/party/detail"
    const val GAME_LEVELS_PATH: String = "/japi/yoo/game/levels"
    const val MIKE_READY_PATH: String = "/japi/yoo/mike/ready"
    const val ROOM_PARTY_LIST_PATH: String = "/japi/yoo/v2/room/party/list"
    const val GAME_PARTY_LIST_PATH: String = "/japi/yoo/game/party/list"
    const val ROOM_PARTY_FRIEND_LIST_PATH: String = "/japi/yoo/v2/room/party/friend/list"
    const val USER_POST_LASTED_LIST_PATH: String = "/japi/cmnt/user/post/lasted/list"
    const val MIKE_INVITE_PATH: String = "/japi/yoo/mike/invite"
    const val MIKE_INVITE_ACCEPT_PATH: String = "/japi/yoo/mike/invite/accept"
    const val MIKE_INVITE_REFUSE_PATH: String = "/japi/yoo/mike/invite/refuse"
    const val CONTROL_INVITE_PATH: String = "/japi/yoo/control/invite"
    const val CONTROL_INVITE_ACCEPT_PATH: String = "/japi/yoo/control/invite/accept"
    const val CONTROL_INVITE_REFUSE_PATH: String = "/japi/yoo/control/invite/refuse"
    /**
     * The mikeReq paths use one camelCase segment, "mikeReq", unlike the "mike/" paths above. A
     * prefix test on "/japi/yoo/mike" still matches them, because "mikeReq" begins with "mike".
     */
    const val MIKE_REQ_LIST_PATH: String = "/japi/yoo/mikeReq/list"
    const val MIKE_REQ_ACTION_PATH: String = "/japi/yoo/mikeReq/action"
    const val MIKE_REQ_CLEAR_PATH: String = "/japi/yoo/mikeReq/clear"
    const val MIKE_REQ_SWITCH_PATH: String = "/japi/yoo/mikeReq/switchMikeReq"
    const val MIKE_REQ_TOP_PATH: String = "/japi/yoo/mikeReq/top"
    /**
     * These two paths differ by a single trailing 's'. startsWith(COMMON_CONFIG_LIST_PATH) is also
     * true for COMMON_CONFIG_LISTS_PATH, so only an exact comparison separates them.
     */
    const val COMMON_CONFIG_LIST_PATH: String = "/japi/yoo/common/config/list"
    const val COMMON_CONFIG_LISTS_PATH: String = "/japi/yoo/common/config/lists"
    const val RELAY_GROUP_BLACK_PATH: String = "/japi/yoo/orm/relay/groupBlack"
    const val ROOM_GAME_CHANGE_PATH: String = "/japi/yoo/v2/room/game/change"
    const val FANS_GROUP_INFO_PATH: String = "/japi/social/fans/group/info"
    const val FANS_LIST_PATH: String = "/japi/social/fans/list"
    const val FANS_TASKS_PATH: String = "/japi/social/fans/tasks"
    const val FANS_CARD_GROUP_LIST_PATH: String = "/japi/social/fans/card/group/list"
    const val FANS_CARD_UPDATE_PATH: String = "/japi/social/fans/card/update"
    const val FANS_QUIT_PATH: String = "/japi/social/fans/quit"
    const val FANS_CARD_WEAR_PATH: String = "/japi/social/fans/card/wear"
    const val FANS_CARD_LIST_PATH: String = "/japi/social/fans/card/list"
    const val FANS_RELAY_REMIND_STATUS_PATH: String = "/japi/social/fans/relay/remind/status"
    const val FANS_RELAY_REMIND_UPDATE_PATH: String = "/japi/social/fans/relay/remind/update"
    const val GUARD_LIST_PATH: String = "/japi/social/guard/list"
    /**
     * The friend/follow ("fw") paths share "/japi/social/fw/". FW_PROFILE_PATH is the leading text
     * of FW_PROFILES_PATH and its v1 and v4 variants.
     */
    const val FW_PROFILE_PATH: String = "/japi/social/fw/profile"
    const val SHIP_LIST_PATH: String = "/japi/social/ship/list"
    const val SHIP_DEL_PATH: String = "/japi/social/ship/del"
    const val SHIP_CONFIG_PATH: String = "/japi/social/ship/config"
    const val SHIP_TASK_RECORDS_PATH: String = "/japi/social/ship/task/records"
    const val FW_SAVE_PATH: String = "/japi/social/fw/save"
    const val FW_LIST_PATH: String = "/japi/social/fw/list"
    const val FW_TYPE_LIST_PATH: String = "/japi/social/fw/typeList"
    const val FW_SEARCH_PATH: String = "/japi/social/fw/search"
    const val FW_TYPE_SAVE_PATH: String = "/japi/social/fw/typeSave"
    const val SOCIAL_TSK_LIST_PATH: String = "/japi/social/tsk/list"
    const val SOCIAL_TSK_RECEIVE_PATH: String = "/japi/social/tsk/receive"
    const val SOCIAL_TSK_FINISH_PATH: String = "/japi/social/tsk/finish"

    @Deprecated(message = "use URL_OUTFIT_LIST")
    const val AVATAR_FRAME_LIST_PATH: String = "/japi/social/growth/avatarFrame/list"
    @Deprecated(message = "use URL_OUTFIT_USE")
    const val AVATAR_FRAME_USE_PATH: String = "/japi/social/growth/avatarFrame/use"
    @Deprecated(message = "use URL_OUTFIT_LIST")
    const val GROWTH_BIZCARD_LIST_PATH: String = "/japi/social/growth/bizCard/list"
    @Deprecated(message = "use URL_OUTFIT_USE")
    const val GROWTH_BIZCARD_USE_PATH: String = "/japi/social/growth/bizCard/use"
    const val DRESS_GROUP_LIST_PATH: String = "/japi/social/dress/group/list"
    const val DRESS_RECOMMEND_LIST_PATH: String = "/japi/social/dress/recommend/list"
    const val URL_OUTFIT_LIST: String = "/japi/social/dress/list"
    const val URL_OUTFIT_USE: String = "/japi/social/dress/use"
    /**
     * DRESS_NEW_PATH is the leading text of DRESS_NEW_ALL_PATH, so prefix matching on the shorter
     * path selects both.
     */
    const val DRESS_NEW_PATH: String = "/japi/social/dress/new"
    const val DRESS_NEW_ALL_PATH: String = "/japi/social/dress/new/all"
    const val DRESS_INFO_LIST_PATH: String = "/japi/social/dress/info/list"
    const val GROWTH_INFO_PATH: String = "/japi/social/growth/info"
    const val GM_LATELY_PATH: String = "/japi/social/gm/lately"
    const val FW_PROFILES_PATH: String = "/japi/social/fw/profiles"
    const val SOCIETY_BATCH_PATH: String = "/japi/social/society/batch"
    const val SOCIETY_TASK_LIST_PATH: String = "/japi/social/society/task/list"
    const val SOCIETY_TASK_ACTIVE_VAL_PATH: String = "/japi/social/society/task/activeVal"
    const val SOCIETY_SET_PERMISSION_PATH: String = "/japi/social/society/setPermission"
    const val FW_FOLLOW_REMARK_LIST_PATH: String = "/japi/social/fw/getFollowRemarkList"
    const val FW_REMARK_PATH: String = "/japi/social/fw/remark"
    const val FW_PERMISSIONS_PATH: String = "/japi/social/fw/getPermissions"
    const val BLACK_LIST_PATH: String = "/japi/social/black/list"
    const val BLACK_ADD_PATH: String = "/japi/social/black/add"
    const val BLACK_DEL_PATH: String = "/japi/social/black/del"
    /**
     * The message-center paths share "/japi/msg/center/". Push-config and user-notice paths use
     * "/japi/msg/config/" and "/japi/msg/user/" under the same "/japi/msg" root.
     */
    const val MSG_CENTER_UNREAD_COUNT_PATH: String = "/japi/msg/center/unreadCount"
    const val MSG_CENTER_PAGE_PATH: String = "/japi/msg/center/page"
    const val MSG_CENTER_DELETE_PATH: String = "/japi/msg/center/delete"
    const val MSG_CENTER_UPDATE_READ_PATH: String = "/japi/msg/center/updateRead"
    const val MSG_CENTER_SOCIETY_MESSAGES_PATH: String = "/japi/msg/center/societyMessages"
    const val MSG_USER_NOTICES_PATH: String = "/japi/msg/user/notices"
    const val PUSH_CONFIG_GET_PATH: String = "/japi/msg/config/getPushConfig"
    const val PUSH_CONFIG_UPDATE_PATH: String = "/japi/msg/config/updatePushConfig"
    const val RELAY_TOP_PATH: String = "/japi/yoo/orm/relay/top"
    const val RELAY_TOP_LIST_PATH: String = "/japi/yoo/orm/relay/topList"
    const val RELAY_RECOMMEND_HOME_PATH: String = "/japi/yoo/orm/relay/recommend/home"
    /**
     * This value is the same string as RELAY_RECOMMEND_HOME_PATH, so either name produces the same
     * request.
     */
    const val RELAY_RECOMMEND_HOME_ALT_PATH: String = "/japi/yoo/orm/relay/recommend/home"
    const val RELAY_SCENE_PUSH_PATH: String = "/japi/yoo/orm/relay/recommend/scene/push"
    const val SOCIETY_RELAY_LIST_PATH: String = "/japi/yoo/orm/society/relayList"
    /**
     * The v4 and v1 paths are FW_PROFILES_PATH with "/v4" or "/v1" appended, so a startsWith test
     * on FW_PROFILES_PATH matches all three.
     */
    const val FW_PROFILES_V4_PATH: String = "/japi/social/fw/profiles/v4"
    const val FW_PROFILES_V1_PATH: String = "/japi/social/fw/profiles/v1"
    const val OTHER_PROFILES_PATH: String = "/api/v3/user/other/profiles"
    const val OTHER_AVATAR_PATH: String = "/api/v3/user/other/avatar"
    const val GROWTH_RECEIVE_WELFARE_PATH: String = "/japi/social/growth/receiveWelfare"
    const val GAME_CHANNEL_SIZE_PATH: String = "/japi/yoo/game/gameChannelSize"
    const val GAME_DURATION_LEADERBOARD_PATH: String = "/japi/yoo/game/durationLeaderboard"
    const val INTERNAL_CHECK_PATH: String = "/japi/yoo/common/internalCheck"
    const val ACCOUNT_PUBLIC_PATH: String = "/japi/yoo/account/public"
    /**
     * This path contains %s. String.format(LIFE_STEAM_GAME_PATH, "abc") gives
     * "/japi/social/life/steam/game/abc", while concatenation would keep "%s" in the path.
     */
    const val LIFE_STEAM_GAME_PATH: String = "/japi/social/life/steam/game/%s"
    const val SOCIETY_INFO_PATH: String = "/japi/social/society/info"
    const val SOCIETY_EDIT_PATH: String = "/japi/social/society/edit"
    const val SOCIETY_EXIT_PATH: String = "/japi/social/society/exit"
    const val ANNOUNCEMENT_CREATE_OR_UPDATE_PATH: String = "/japi/social/announcement/createOrUpdate"
    const val ANNOUNCEMENT_LIST_PATH: String = "/japi/social/announcement/list"

    const val ANNOUNCEMENT_DETAIL_PATH: String = "/japi/social/announcement/detail"
    const val ANNOUNCEMENT_DELETE_PATH: String = "/japi/social/announcement/delete"
    const val ANNOUNCEMENT_READ_PATH: String = "/japi/social/announcement/read"
    /**
     * The dissolve path ends in "dissolveWithCode", one camelCase segment.
     * SOCIETY_CHANGE_OWNER_PATH further down uses the same "WithCode" ending.
     */
    const val SOCIETY_DISSOLVE_PATH: String = "/japi/social/society/dissolveWithCode"
    const val SOCIETY_BAN_MESSAGE_PATH: String = "/japi/social/society/member/banMessage"
    const val SOCIETY_MEMBER_KICK_PATH: String = "/japi/social/society/member/kick"
    const val SOCIETY_MEMBER_LIST_PATH: String = "/japi/social/society/member/list"
    const val SOCIETY_MEMBER_SET_MANAGER_PATH: String = "/japi/social/society/member/setManager"
    const val SOCIETY_APPLY_LIST_PATH: String = "/japi/social/society/apply/list"
    const val SOCIETY_APPLY_REVIEW_PATH: String = "/japi/social/society/apply/review"
    const val SOCIETY_APPLY_NEW_COUNT_PATH: String = "/japi/social/society/apply/newCount"
    const val SOCIETY_CREATE_PATH: String = "/japi/social/society/create"
    const val SOCIETY_RANKING_PATH: String = "/japi/social/society/ranking"
    const val SOCIETY_MEMBER_RANKING_PATH: String = "/japi/social/society/member/ranking"
    const val SOCIETY_APPLY_REQ_PATH: String = "/japi/social/society/apply/req"
    const val MY_SOCIETY_PATH: String = "/japi/social/society/mySociety"
    const val SOCIETY_RECOMMEND_PATH: String = "/japi/social/society/recommend"
    const val SOCIETY_RECOMMEND_NEW_PATH: String = "/japi/social/society/recommend/new"
    /**
     * The five announcement *_ALT constants repeat the strings of the announcement constants
     * declared just above, one for one. Either name of each pair reaches the same endpoint.
     */
    const val ANNOUNCEMENT_LIST_ALT_PATH: String = "/japi/social/announcement/list"
    const val ANNOUNCEMENT_CREATE_OR_UPDATE_ALT_PATH: String = "/japi/social/announcement/createOrUpdate"
    const val ANNOUNCEMENT_DELETE_ALT_PATH: String = "/japi/social/announcement/delete"
    const val ANNOUNCEMENT_DETAIL_ALT_PATH: String = "/japi/social/announcement/detail"
    const val ANNOUNCEMENT_READ_ALT_PATH: String = "/japi/social/announcement/read"
    const val SOCIETY_HONOR_ALL_PATH: String = "/japi/social/society/honor/all"
    const val SOCIETY_HONOR_INTERACT_PATH: String = "/japi/social/society/honor/interact"
    const val SOCIETY_HONOR_PERSONAL_PATH: String = "/japi/social/society/honor/personal"
    const val SOCIETY_HONOR_MADEL_WALL_PATH: String = "/japi/social/society/honor/madelWall"
    const val SOCIETY_MEMBER_SPECIFY_PATH: String = "/japi/social/society/member/specify"
    const val SOCIETY_MEMBER_RANK_LIST_PATH: String = "/japi/social/society/member/rankList"
    const val SOCIETY_HONOR_SET_INTERACT_PATH: String = "/japi/social/society/honor/setInteract"
    const val SOCIETY_IMPEACH_CREATE_PATH: String = "/japi/social/society/impeach/create"
    const val SOCIETY_IMPEACH_INFO_PATH: String = "/japi/social/society/impeach/info"
    const val SOCIETY_IMPEACH_VOTING_PATH: String = "/japi/social/society/impeach/voting"
    const val SOCIETY_MEMBER_RELAY_LIST_PATH: String = "/japi/social/society/member/relayList"
    /**
     * The archive paths share "/japi/social/archive/". SOCIAL_ARCHIVE_MY_PATH is the leading text
     * of the "my/game", "my/game/share", "my/share" and "my/del" variants.
     */
    const val SOCIAL_ARCHIVE_LIST_PATH: String = "/japi/social/archive/list"
    const val SOCIAL_ARCHIVE_MY_PATH: String = "/japi/social/archive/my"
    const val SOCIAL_ARCHIVE_UNSHARE_PATH: String = "/japi/social/archive/unShare"
    const val SOCIAL_ARCHIVE_SHARE_PATH: String = "/japi/social/archive/share"
    const val SOCIAL_ARCHIVE_MY_GAME_PATH: String = "/japi/social/archive/my/game"
    const val SOCIAL_ARCHIVE_MY_GAME_SHARE_PATH: String = "/japi/social/archive/my/game/share"
    const val SOCIAL_ARCHIVE_MY_SHARE_PATH: String = "/japi/social/archive/my/share"
    const val SOCIAL_ARCHIVE_UPDATE_PATH: String = "/japi/social/archive/update"
    const val SOCIAL_ARCHIVE_DEL_PATH: String = "/japi/social/archive/del"
    const val SOCIAL_ARCHIVE_ADD_PATH: String = "/japi/social/archive/add"
    const val SOCIAL_ARCHIVE_GET_PATH: String = "/japi/social/archive/get"
    const val SOCIAL_ARCHIVE_MY_DEL_PATH: String = "/japi/social/archive/my/del"
    const val SOCIETY_GAME_RANKING_PATH: String = "/japi/social/society/gameRanking"
    const val SOCIETY_TASK_SIGN_PATH: String = "/japi/social/society/task/sign"
    const val SOCIETY_TASK_FREE_GIFT_PATH: String = "/japi/social/society/task/freeGift"
    const val SOCIETY_TASK_GIVE_FREE_GIFT_PATH: String = "/japi/social/society/task/giveFreeGift"
    const val SOCIETY_LEVEL_NOTICE_PATH: String = "/japi/social/society/level/notice"
    const val GAME_RESERVE_LIST_PATH: String = "/japi/social/game/reserveList"

    const val GAME_RESERVE_PATH: String = "/japi/social/game/reserve"
    const val GAME_RESERVE_STATUS_PATH: String = "/japi/social/game/reserveStatus"
    const val SHIELD_ADD_PATH: String = "/japi/social/shield/add"
    const val SHIELD_DEL_PATH: String = "/japi/social/shield/del"
    /**
     * These two paths share "getShieldUidList", and the second continues with "InSomeUidList".
     * startsWith(SHIELD_UID_LIST_PATH) therefore matches both.
     */
    const val SHIELD_UID_LIST_PATH: String = "/japi/social/shield/getShieldUidList"
    const val SHIELD_UID_LIST_SOME_PATH: String = "/japi/social/shield/getShieldUidListInSomeUidList"
    const val SOCIETY_CHANGE_OWNER_PATH: String = "/japi/social/society/changeSocietyOwnerWithCode"
    const val SOCIETY_CREATOR_CHECK_PATH: String = "/japi/social/society/societyCreatorCheck"
    const val SMS_SEND_CODE_PATH: String = "/japi/social/sms/sendCode"
    const val FW_FOLLOW_UID_LIST_PATH: String = "/japi/social/fw/getFollowUidList"
    const val SOCIETY_APPLY_STATUS_PATH: String = "/japi/social/society/apply/getStatus"
    const val LIFE_STEAM_INFO_PATH: String = "/japi/social/life/steam/info"
    const val LIFE_STEAM_AUTH_URL_PATH: String = "/japi/social/life/steam/authUrl"
    const val LIFE_STEAM_UNBIND_PATH: String = "/japi/social/life/steam/unbind"
    const val LIFE_STEAM_REFRESH_PATH: String = "/japi/social/life/steam/refresh"
    const val SOCIETY_RECRUITS_PATH: String = "/japi/social/society/getSocietyRecruits"
    const val SOCIETY_EDIT_RECRUIT_PATH: String = "/japi/social/society/editSocietyRecruit"
    const val SOCIETY_NAMEPLATE_CHECK_PATH: String = "/japi/social/society/nameplate/check"
    const val MY_SOCIETY_RECRUIT_PATH: String = "/japi/social/society/mySocietyRecruit"
    const val SOCIETY_ACTIVITIES_PATH: String = "/japi/social/society/activities"
    const val SOCIETY_SQUARE_PATH: String = "/japi/social/society/square"
    const val USER_SOCIETY_AND_GAME_PATH: String = "/japi/social/society/getUserSocietyAndGame"
    const val SOCIETY_GAMES_PATH: String = "/japi/social/society/games"
    const val SOCIETY_TASK_SIGN_LIST_PATH: String = "/japi/social/society/task/signList"
    const val SOCIETY_GOODS_CONVERTIBLE_PATH: String = "/japi/social/society/goods/has/convertible"
    const val SOCIAL_KF_PATH: String = "/japi/social/kf"
    const val SOCIAL_EMOJI_PATH: String = "/japi/social/emoji"
    const val SOCIAL_EMOJI_PACK_PATH: String = "/japi/social/emojiPack"
    const val ACTIVITY_SIGN_LIST_PATH: String = "/japi/social/activity/sign/list"
    const val ACTIVITY_SIGN_PATH: String = "/japi/social/activity/sign"
    const val POINT_TASK_DETAIL_PATH: String = "/japi/social/point/taskDetail"
    const val GAME_ROOM_RANK_LIST_PATH: String = "/japi/social/game/room/rank/list"
    /**
     * The rb paths sit under "/japi/yoo/rb/", and RB_TASKS_PATH, RB_RECEIVE_REWARD_PATH and
     * RB_SIGN_PATH switch to "/japi/social/rb/". RB_OVER_ALT_PATH repeats RB_OVER_PATH exactly.
     */
    const val RB_CREATE_PATH: String = "/japi/yoo/rb/create"
    const val RB_CONFIRM_PATH: String = "/japi/yoo/rb/confirm"
    const val RB_JOIN_PATH: String = "/japi/yoo/rb/join"
    const val RB_OVER_PATH: String = "/japi/yoo/rb/over"
    const val RB_PAGE_PATH: String = "/japi/yoo/rb/page"
    const val RB_MATE_PATH: String = "/japi/yoo/rb/mate"
    const val RB_RANK_PATH: String = "/japi/yoo/rb/rank"
    const val RB_RANKING_PATH: String = "/japi/yoo/rb/ranking"
    const val RB_OVER_ALT_PATH: String = "/japi/yoo/rb/over"
    const val RB_READY_PATH: String = "/japi/yoo/rb/ready"
    const val RB_CANCEL_READY_PATH: String = "/japi/yoo/rb/cancelReady"
    const val RB_SURRENDER_PATH: String = "/japi/yoo/rb/surrender"
    const val RB_SURRENDER_CHECK_PATH: String = "/japi/yoo/rb/surrenderCheck"
    const val RB_CHANGE_PATH: String = "/japi/yoo/rb/change"
    const val RB_INFO_PATH: String = "/japi/yoo/rb/rbInfo"
    const val RB_GAME_DATA_PATH: String = "/japi/yoo/rb/rbGameData"
    const val RB_BUDGET_DATA_PATH: String = "/japi/yoo/rb/budgetData"
    const val RB_ONE_MORE_PATH: String = "/japi/yoo/rb/oneMore"
    const val RB_SOLDIERS_PATH: String = "/japi/yoo/rb/soldiers"
    const val RB_RETRY_PATH: String = "/japi/yoo/rb/retry"

    const val RB_USER_RECORD_PATH: String = "/japi/yoo/rb/userRecord"
    const val RB_TASKS_PATH: String = "/japi/social/rb/tasks"
    const val RB_RECEIVE_REWARD_PATH: String = "/japi/social/rb/receive/reward"
    const val RB_SIGN_PATH: String = "/japi/social/rb/sign"
    const val RB_USER_PATH: String = "/japi/yoo/rb/user"
    /**
     * RB_BOX_LIST_PATH and RB_BOX_OPEN_V2_PATH share "/japi/yoo/rb/box/", and the version is
     * written into the last segment as "openV2".
     */
    const val RB_BOX_LIST_PATH: String = "/japi/yoo/rb/box/list"
    const val RB_BOX_OPEN_V2_PATH: String = "/japi/yoo/rb/box/openV2"
    /**
     * The red paths share "/japi/social/red/" and differ only in the final segment.
     */
    const val RED_DETAIL_PATH: String = "/japi/social/red/detail"
    const val RED_CREATE_PATH: String = "/japi/social/red/create"
    const val RED_INFO_PATH: String = "/japi/social/red/info"
    const val RED_OPEN_PATH: String = "/japi/social/red/open"
    const val RED_PACKETS_PATH: String = "/japi/social/red/packets"
    const val RED_ROOMS_PATH: String = "/japi/social/red/rooms"
    const val SHIP_VAL_PATH: String = "/japi/social/ship/shipVal"
    /**
     * These two routes differ only in the "un" prefix of the last segment. Neither is a prefix of
     * the other, because "unconnected" does not start with "connected".
     */
    const val RELATIONSHIP_UNCONNECTED_PATH: String = "/commonh5/relationship/unconnected"
    const val RELATIONSHIP_CONNECTED_PATH: String = "/commonh5/relationship/connected"
    const val LAND_SUMMER_VACATION_PATH: String = "/commonh5/land/2025/summerVacation"
    const val GAME_SCENE_GET_PUSH_PATH: String = "/japi/yoo/gameScene/getPush"
    const val PANGLE_ADS_APPLY_PATH: String = "/japi/yoo/pangleAds/apply"
    const val GAME_NORMAL_FAST_PATH: String = "/japi/yoo/game/normalFast"
    const val GAME_LAST_ARCHIVE_PATH: String = "/japi/yoo/game/lastArchive"
    const val GAME_MY_ARCHIVES_PATH: String = "/japi/yoo/game/myArchives"
    const val GAME_OFFICE_ARCHIVES_PATH: String = "/japi/yoo/game/officeArchives"
    const val STEAM_CDK_TOKEN_PATH: String = "/api/v3/user/steamcdk/token"
    const val PARTY_SUD_GET_CODE_PATH: String = "/api/v3/game/party/sud/getcode"
    /**
     * From here the constants are keys rather than paths, used for bundles, caches and config
     * lookups. Lookups compare the exact string, case-sensitively, so a key must match its stored
     * value character for character.
     */
    const val GAME_ITEM_BEAN_KEY: String = "game_item_bean"
    const val ROUTER_ACTIVITY_URI_KEY: String = "router_activity_uri"
    const val NIM_LOGIN_ACCOUNT_KEY: String = "nim_login_account"
    /**
     * The CATCH_* keys name stored entries by their value, not by the constant's name. Changing a
     * value makes earlier entries unreachable under the new key.
     */
    const val NIM_MSG_UNREAD_NUM_KEY: String = "CATCH_MEMORY_NIM_MSG_UNREAD_NUM"
    const val SLY_MSG_UNREAD_NUM_KEY: String = "CATCH_MEMORY_SLY_MSG_UNREAD_NUM"
    const val CATCH_MY_ROOM_INFO_KEY: String = "CATCH_MY_ROOM_INFO"
    const val CATCH_NIM_OFFLINE_MESSAGE_BODY_KEY: String = "CATCH_NIM_OFFLINE_MESSAGE_BODY"
    const val CATCH_APPLY_RELAY_KEY: String = "CATCH_APPLY_RELAY"
    const val CATCH_QQ_GROUP_KEY_KEY: String = "CATCH_QQ_GROUP_KEY"
    const val CATCH_QQ_GROUP_ID_KEY: String = "CATCH_QQ_GROUP_ID"
    /**
     * The stored key is the value "CATCH_SHARE_PAGE_MOBLIELAND", which differs in spelling from
     * this constant's name. Code that writes or reads the entry with a hand-typed string must use
     * the value.
     */
    const val CATCH_SHARE_PAGE_MOBILELAND_KEY: String = "CATCH_SHARE_PAGE_MOBLIELAND"
    const val CATCH_IS_OPEN_MAIN_KEY: String = "CATCH_IS_OPEN_MAIN"
    const val CATCH_SYSTEM_SHIELD_LIST_KEY: String = "CATCH_SYSTEM_SHIELD_LIST"
    const val GAME_START_SELECT_NODE_ID_KEY: String = "game_start_select_node_id"
    /**
     * The LEVEL_ values are 0, 1, 2 and 4, and there is no LEVEL_3.
     */
    const val LEVEL_0: Int = 0
    const val LEVEL_1: Int = 1
    const val LEVEL_2: Int = 2
    const val LEVEL_4: Int = 4
    /**
     * The list strings parse by splitting on commas: "0,1,2,4".split(",").map { it.toInt() } gives
     * [0, 1, 2, 4], matching the LEVEL_ constants. LEVEL_LIST_123_KEY yields a 3 that has no
     * LEVEL_ constant.
     */
    const val LEVEL_LIST_0124_KEY: String = "0,1,2,4"
    const val LEVEL_LIST_012_KEY: String = "0,1,2"
    const val LEVEL_LIST_123_KEY: String = "1,2,3"
    /**
     * This is the String "1", not the Int 1. Kotlin rejects == between a String and an Int, so
     * comparing it with TYPE_1 or ORDER_1 needs toString() or toInt().
     */
    const val CODE_STATUS_1: String = "1"
    /**
     * The BIT_ values are distinct powers of two, so they combine with `or` and test with `and`.
     * (BIT_2 or BIT_8) is 10; 10 and BIT_8 is 8, which is non-zero, while 10 and BIT_4 is 0. Any
     * value `and` BIT_NONE is always 0.
     */
    const val BIT_2: Int = 2
    const val BIT_4: Int = 4
    const val BIT_NONE: Int = 0
    const val BIT_8: Int = 8
    const val BIT_16: Int = 16

    const val BIT_32: Int = 32
    /**
     * Splitting on commas gives five entries, "2", "4", "8", "16" and "32", which equal the
     * non-zero BIT_ values after toInt(). OR-ing all five gives 62.
     */
    const val CODE_LIST_2_4_8_16_32: String = "2,4,8,16,32"
    const val CODE_LIST_6_9: String = "6,9"
    /**
     * These short tokens are compared as exact strings. GAME_TYPE_KEY and GAME_KEY below both hold
     * "game", so a when with both as separate branches only ever reaches the first, and the
     * compiler warns about the duplicate.
     */
    const val ROOM_KEY: String = "room"
    const val GAME_TYPE_KEY: String = "game"
    const val LINK_KEY: String = "link"
    const val GROUP_KEY: String = "group"
    const val POST_KEY: String = "post"
    const val SOCIETY_KEY: String = "society"
    const val ROOM_PARTY_KEY: String = "roomParty"
    const val ROOM_SUD_KEY: String = "roomSUD"
    /**
     * These keys are PascalCase, unlike the lowercase ones above. ASSOCIATED_TYPE_ALT_KEY
     * ("AssociatedType") and ASSOCIATED_TYPE_KEY ("associated_type") are therefore different keys
     * for any string-keyed map or bundle.
     */
    const val DYACTION_KEY: String = "Dyaction"
    const val GAME_ID_KEY: String = "GameID"
    const val ASSOCIATED_TYPE_ALT_KEY: String = "AssociatedType"
    const val ROOM_MODE_KEY: String = "RoomMode"
    const val ROOM_ID_KEY: String = "RoomID"
    const val POST_ID_KEY: String = "PostID"
    const val GROUP_ID_KEY: String = "GroupID"
    const val SOCIETY_ID_KEY: String = "SocietyId"
    const val URL_KEY: String = "url"
    const val TITLE_KEY: String = "title"
    const val SHOW_TITLE_KEY: String = "showTitle"
    /**
     * These keys have the same shape as the values after "key=" in the FAST_PAY routes, and
     * appending one to FAST_PAY_PATH gives a full route. For example, FAST_PAY_PATH +
     * SHOP_CARD_DAY_KEY gives "/fastPay?key=XW_shop_card_day".
     */
    const val SHOP_CARD_NIGHT_KEY: String = "XW_shop_card_night"
    const val SHOP_CARD_DAY_KEY: String = "XW_shop_card_day"
    const val HOT_RECOMMEND_KEY: String = "hot_recommend"
    const val HOT_GAME_KEY: String = "hot_game"
    const val NEW_GAME_KEY: String = "new_game"
    const val TOP_RANK_KEY: String = "top_rank"
    const val FAVORITE_GAME_KEY: String = "favorite_game"
    const val MEMBER_AREA_KEY: String = "member_area"
    const val GAME_KEY: String = "game"
    const val IMAGE_KEY: String = "image"
    /**
     * The sizes are in bytes, with 1M meaning 1024 × 1024 = 1048576. 512K is 512 × 1024 = 524288,
     * 1_5M is 1.5 × 1048576 = 1572864, 2M is 2097152 and 10M is 10485760. They are listed out of
     * size order.
     */
    const val SIZE_BYTES_512K: Int = 524288
    const val SIZE_BYTES_1M: Int = 1048576
    const val SIZE_BYTES_2M: Int = 2097152
    const val SIZE_BYTES_10M: Int = 10485760
    const val SIZE_BYTES_1_5M: Int = 1572864
    /**
     * The durations are in milliseconds, each built from the one before: 60000 is 60 × 1000,
     * 3600000 is 60 × 60000, and 86400000 is 24 × 3600000. All are Long, so they add to
     * System.currentTimeMillis() without conversion.
     */
    const val MILLIS_1000: Long = 1000L
    const val MILLIS_60000: Long = 60000L
    const val MILLIS_3600000: Long = 3600000L
    const val MILLIS_86400000: Long = 86400000L
    const val COUNT_1000: Int = 1000
    const val COUNT_20: Int = 20
    /**
     * These codes are listed out of numeric order (20157 comes before 20156). In a when, the order
     * of distinct constant branches does not change which one matches.
     */
    const val CODE_0: Int = 0
    const val CODE_20150: Int = 20150
    const val CODE_20151: Int = 20151
    const val CODE_20152: Int = 20152
    const val CODE_20153: Int = 20153
    const val CODE_20154: Int = 20154
    const val CODE_20157: Int = 20157
    const val CODE_20156: Int = 20156
    const val CODE_20160: Int = 20160

    const val CODE_20107: Int = 20107
    const val CODE_20110: Int = 20110
    const val CODE_8193: Int = 8193
    const val TYPE_1: Int = 1
    const val TYPE_2: Int = 2
    const val TYPE_3: Int = 3
    const val TYPE_4: Int = 4
    const val TYPE_5: Int = 5
    /**
     * TYPE_NONE is -1, outside the run 1 to 5. A range test such as t in TYPE_1..TYPE_5 is false
     * for it.
     */
    const val TYPE_NONE: Int = -1
    const val ASSOCIATED_TYPE_KEY: String = "associated_type"
    const val GAME_CODE_KEY: String = "game_code"
    const val APP_VERSION_240301: String = "240301"
    /**
     * Parsed the same way as the LEVEL_ lists, this gives four entries: [1, 2, 3, 4].
     */
    const val LIST_1_2_3_4_KEY: String = "1,2,3,4"
    /**
     * These Long durations are in milliseconds, like MILLIS_1000 and the others above. They can go
     * straight to APIs such as postDelayed or delay that take a Long.
     */
    const val MILLIS_50: Long = 50L
    /**
     * These are the String forms of CODE_10000 through CODE_10003 below, plus 10004 and 10005,
     * which have no Int twin here. Because == between String and Int does not compile, an Int code
     * must be turned into a string with toString() before it is compared here, or the string
     * turned into an Int with toInt().
     */
    const val CODE_10000_STRING: String = "10000"
    const val CODE_10001_STRING: String = "10001"
    const val CODE_10002_STRING: String = "10002"
    const val CODE_10003_STRING: String = "10003"
    const val CODE_10004_STRING: String = "10004"
    const val CODE_10005_STRING: String = "10005"
    /**
     * The stored key is the exact value "room_frament_open_room", spelled as shown, and bundle
     * lookups must use that text.
     */
    const val ROOM_FRAGMENT_OPEN_ROOM_KEY: String = "room_frament_open_room"
    const val LONG_ZERO: Long = 0L
    const val MILLIS_750: Long = 750L
    const val MILLIS_30000: Long = 30000L
    /**
     * CODE_INT_MAX equals Int.MAX_VALUE. Adding 1 wraps silently to -2147483648. The MINUS series
     * counts down one at a time to 2147483640, so an ascending sort puts INT_MAX_MINUS_7 first and
     * CODE_INT_MAX last.
     */
    const val CODE_INT_MAX: Int = 2147483647
    const val INT_MAX_MINUS_1: Int = 2147483646
    const val INT_MAX_MINUS_2: Int = 2147483645
    const val INT_MAX_MINUS_3: Int = 2147483644
    const val INT_MAX_MINUS_4: Int = 2147483643
    const val INT_MAX_MINUS_5: Int = 2147483642
    const val INT_MAX_MINUS_6: Int = 2147483641
    const val INT_MAX_MINUS_7: Int = 2147483640
    /**
     * These config keys are matched as exact case-sensitive strings. Some start with "XW_" and
     * others do not, so the prefix cannot be added or dropped by rule.
     */
    const val HOME_TAB_H5_KEY: String = "XW_home_tab_h5"
    const val HOME_TAB_MOBILE_GAME_KEY: String = "home_tab_mobile_game"
    const val SUPER_MARKET_NEW_TOP_KEY: String = "XW_home_super_market_new_top"
    const val TOP_ADVERTISEMENT_BANNER_KEY: String = "XW_Top_advertisement_banner"
    /**
     * The three loop-avatar keys differ only in the trailing digit. Building one as "loop_avatar_"
     * + n with n from 1 to 3 gives the same strings.
     */
    const val LOOP_AVATAR_1_KEY: String = "loop_avatar_1"
    const val LOOP_AVATAR_2_KEY: String = "loop_avatar_2"
    const val LOOP_AVATAR_3_KEY: String = "loop_avatar_3"
    const val ARGS_KEY: String = "args"
    /**
     * The ORDER_ values run consecutively from 1 to 8. Sorting by them, for example with sortedBy,
     * keeps that numeric order, and a value outside 1..8 has no matching constant.
     */
    const val ORDER_1: Int = 1
    const val ORDER_2: Int = 2
    const val ORDER_3: Int = 3
    const val ORDER_4: Int = 4
    const val ORDER_5: Int = 5
    const val ORDER_6: Int = 6
    const val ORDER_7: Int = 7
    const val ORDER_8: Int = 8
    /**
     * The code groups 1000-1004, 10000-10003 and 100000-100003 differ by powers of ten, so 1000
     * and 10000 are separate codes. All of them fit in an Int.
     */
    const val CODE_1000: Int = 1000
    const val CODE_1001: Int = 1001
    const val CODE_1002: Int = 1002
    const val CODE_1003: Int = 1003

    const val CODE_1004: Int = 1004
    const val CODE_10000: Int = 10000
    const val CODE_10001: Int = 10001
    const val CODE_10002: Int = 10002
    const val CODE_10003: Int = 10003
    const val CODE_100000: Int = 100000
    const val CODE_100001: Int = 100001
    const val CODE_100002: Int = 100002
    const val CODE_100003: Int = 100003
    const val RB_GAME_PROP_HERO_KEY: String = "rb_game_prop_hero"
    /**
     * The stored key is "CATCH_PK_CD_LIST", which follows the CATCH_ pattern of the cache keys
     * above even though this constant's name does not start with CATCH.
     */
    const val PK_CD_LIST_KEY: String = "CATCH_PK_CD_LIST"
    const val GAME_PLAY_KEY: String = "gamePlay"
    const val RECHARGE_KEY: String = "recharge"
    const val GAME_RELAY_KEY: String = "gameRelay"
    const val GAME_ROOM_KEY: String = "gameRoom"
    /**
     * This value is the same as INT_MAX_MINUS_1, and the two compare equal anywhere they are used.
     */
    const val INT_MAX_MINUS_1_ALT: Int = 2147483646
    const val SWITCH_GAME_SEARCH_ITEM_KEY: String = "SWITCH_GAME_SEARCH_ITEM"
    const val BUNDLE_TAB_NAME_KEY: String = "bundle_tab_name"
    /**
     * This is a Long despite the COUNT_ prefix, whereas COUNT_20, COUNT_10 and COUNT_1000 are Int.
     * Mixing them in arithmetic gives a Long, and passing it where an Int is expected needs
     * toInt().
     */
    const val COUNT_200: Long = 200L
    const val PRODUCT_ID_4: String = "PID_PLACEHOLDER_4"
    const val SIGN_SALT: String = "SIGN_SALT_PLACEHOLDER"
}
