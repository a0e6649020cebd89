package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ClickUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.adapter.nimmessage.P2PMessageAdapter
import com.valvavia.sly.android.ait.AitManager
import com.valvavia.sly.android.ait.AitWatcherEditView
import com.valvavia.sly.android.api.FriendshipValueAttachment
import com.valvavia.sly.android.api.InviteFriendshipAttachment
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.bean.PermissionsBean
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.bean.ShipValueBean
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.bean.nimmessage.CardGiveBean
import com.valvavia.sly.android.bean.nimmessage.P2PUserInfo
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.enum_.P2PMessageSubtype
import com.valvavia.sly.android.event.ClearHistoryEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.QuitActivityEvent
import com.valvavia.sly.android.event.RefreshChatPageEvent
import com.valvavia.sly.android.event.RefreshFollowsAndFansEvent
import com.valvavia.sly.android.event.RefreshRemarkEvent
import com.valvavia.sly.android.event.RefreshShipValueEvent
import com.valvavia.sly.android.event.SendMessageEvent
import com.valvavia.sly.android.event.nim.DoNimLoginEvent
import com.valvavia.sly.android.event.nim.NimLoginSuccessEvent
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.helper.ChatLifecycleHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AnimUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.MessageSendUtil
import com.valvavia.sly.android.util.NimMsgUtils
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.util.UnreadMessageUtil
import com.valvavia.sly.android.view.ChatBottomInputView
import com.valvavia.sly.android.view.PartyGameCallback
import org.greenrobot.eventbus.EventBus
import convert.toLongOrDefault
import ext.getProfileUpdateTime
import java.io.File
import listener.OnMessageItemClickListener
import listener.OnViewClickListener
import kotlin.Pair

open class P2PMessageActivity : BaseNimMessageActivity() {
    companion object{
        const val EXTRA_P2P_USERINFO = "p2p_userinfo"
        const val EXTRA_IS_REQUEST_USER = "is_request_user"
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_UPDATE_TIME = "update_time"
        const val EXTRA_ARGS = "args"
        /**
         * Passed as requestId to getShipValue and matched in onShipValueLoaded; 0 is the plain
         * refresh.
         */
        const val REQUEST_SHIP_CHECK = 4097
        const val REQUEST_SHIP_DETAIL = 4098

        fun start(context: Activity, dataBean: P2PUserInfo) {
            val intent = Intent(context, P2PMessageActivity::class.java)
            intent.putExtra(EXTRA_P2P_USERINFO, GsonUtils.toJson(dataBean))
            context.startActivity(intent)
        }

        /**
         * This path marks the launch as is_request_user, so only the id is known and the profile
         * is fetched in initData. time defaults to 0.
         */
        fun start(context:Activity, userId: String, time:Long = 0, args: Bundle ?= null){
            val intent = Intent(context, P2PMessageActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_UPDATE_TIME, time)
            intent.putExtra(EXTRA_IS_REQUEST_USER,true)
            intent.putExtra(EXTRA_ARGS, args)
            context.startActivity(intent)
        }
    }

    private var p2pUserInfo: P2PUserInfo? = null

    private var roomAvatarInfo: RoomAvatarInfoBean? = null

    private var shipValue: ShipValueBean? = null

    private var teamId: String = ""
    private var teamAlias: String? = null

    // ==================== 数据流程 ====================

    override fun initData() {
        // Without a NIM login nothing is set up here; a later NimLoginSuccessEvent for this class
        // only loads history and sets the chatting account.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            showToast(getString(R.string.nim_not_login))
            EventBus.getDefault().post(
                DoNimLoginEvent(
                    MainActivity::class.java
                )
            )
            return
        }

        val isRequestUser = intent.getBooleanExtra(EXTRA_IS_REQUEST_USER, false)
        val updateTime = intent.getLongExtra(EXTRA_UPDATE_TIME, 0)
        if (isRequestUser) {
            LogUtils.d("${logTag} -> initData, isRequestUser")
            val userInfo = P2PUserInfo().apply {
                sly_userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
            }
            this.p2pUserInfo = userInfo
        }else {
            LogUtils.d("${logTag} -> initData, isRequestUser is false")
            this.p2pUserInfo = GsonUtils.fromJson(intent.getStringExtra(EXTRA_P2P_USERINFO),P2PUserInfo::class.java)
        }
        val loginInfo = com.blankj.utilcode.util.CacheMemoryStaticUtils.get("nim_login_account") as LoginInfo?
        val nimAccount =  loginInfo?.account ?: ""
        // The session id combines the peer's sly user id with the stored NIM account, so an empty
        // result means one of the two is missing.
        val sessionId = AppUtil.buildSessionId(this.p2pUserInfo!!.sly_userId,nimAccount)

        this.sessionId = sessionId;

        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.d("${logTag} ->  initData, sessionId is null: sly_userId:${p2pUserInfo?.sly_userId}, nim_account:$nimAccount")

            if (TextUtils.isEmpty(nimAccount)) {
                EventBus.getDefault().post(
                    DoNimLoginEvent(
                        MainActivity::class.java
                    )
                )
            }
            showToast("用户信息错误，请稍后重试！")
            return
        }

        // Launched with a bare user id, nickname and avatar are unknown, so commInitData() must
        // wait for the profile: the adapter takes p2pUserInfo.avatar when it is built.
        if (isRequestUser){
            //去请求用户信息
            UserProfileUtil.getInstance().queryUserProfile(p2pUserInfo!!.sly_userId.toLong(), updateTime) { userInfo ->
                p2pUserInfo?.let {
                    it.nickname = userInfo.displayName
                    it.avatar = userInfo.avatar
                    it.status = userInfo.status
                }
                commInitData()
            }
        }else {
            commInitData();
        }
        // The game panel opens at once and does not wait for the profile fetch above.
        intent.getBundleExtra(EXTRA_ARGS)?.let {
            val isOpenGamePanel = it.getBoolean("is_open_game_panel", false)
            if (isOpenGamePanel){
                findViewById<ChatBottomInputView>(R.id.chat_input_view).showGamePanel()
            }
        }

    }

    override fun initView() {
        super.initView()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.apply {
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = LinearLayoutManager(recyclerView.context)
            // Unread tips are recomputed only once scrolling stops; at the list's end newer messages load.
            addOnScrollListener(P2PMessageScrollListener(this, this@P2PMessageActivity))
        }
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.2f)
            navigationBarColor(R.color.transparent)
            init()
        }
    }

    override fun bindListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{ onBackClick(it) }
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            onSwipeRefresh()
        }
        findViewById<ImageView>(R.id.iv_message_nav_more).setOnClickListener { onChatSettingClick(it) }
        findViewById<Button>(R.id.btn_send).setOnClickListener(object :
            ClickUtils.OnDebouncingClickListener() {
            override fun onDebouncingClick(view: View) {
                // Only space characters are stripped here, while the send-button watcher uses
                // trim(), so tabs or newlines at the ends stay in the sent text.
                val textMessage = findViewById<AitWatcherEditView>(R.id.input_message_et).text.toString().trim(' ')
                setInputText(textMessage)

                // The empty check must come before canSendMessage(), because that call can send a
                // stranger tip and disable the session as a side effect.
                if (TextUtils.isEmpty(getInputText())) {
                    ToastUtil.show("不能发送空白内容");
                    return
                }

                if (!canSendMessage()){
                    return
                }


                if (p2pUserInfo?.sly_userId == null){
                    return
                }

                if (getInputText() == null) {
                    return
                }
                // Typed text clears the input once it is sent; faces pass false so the draft
                // survives.
                setClearInputAfterSend(true);
                sendTextMessage(getInputText()!!, null)
            }
        })
        findViewById<AitWatcherEditView>(R.id.input_message_et).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(findViewById<AitWatcherEditView>(R.id.input_message_et).text.toString().trim().toString())){
                    findViewById<Button>(R.id.btn_send).isEnabled = false
                }else{
                    findViewById<Button>(R.id.btn_send).isEnabled = findViewById<AitWatcherEditView>(R.id.input_message_et).text.toString().trim().toString().isNotEmpty()
                }
            }
        })
        findViewById<TextView>(R.id.tv_head_func).setOnClickListener { onHeadFuncClick(it) }
        with(findViewById<ChatBottomInputView>(R.id.chat_input_view)) {
            observeKeyboardHeight(this@P2PMessageActivity)
            mChatInputViewContact =
                    object : PartyGameCallback {
                        override fun onGameButtonClick() {
                            //请求功能权限，包括语音等
                            HttpUtilV2
                                .fetchFollowerPermissions(
                                    this@P2PMessageActivity,
                                    5,
                                    p2pUserInfo?.sly_userId)
                        }

                        override fun onAudioRecorded(file: File, length: Long) {
                            if (file.exists()) {
                                val sessionId = this@P2PMessageActivity.sessionId
                                if (sessionId != null) {
                                    sendMessage(
                                        MessageSendUtil.createAudioMessage(
                                            sessionId,
                                            SessionTypeEnum.P2P,
                                            file,
                                            length
                                        )
                                    ) {
                                        // The recording is deleted only inside the callback given
                                        // to sendMessage, so the file has to stay until that runs.
                                        file.delete()
                                    }
                                }
                            }
                        }

                        override fun onAudioButtonClick() {
                            //请求功能权限，包括语音等
                            HttpUtilV2
                                .fetchFollowerPermissions(
                                    this@P2PMessageActivity,
                                    4,
                                    p2pUserInfo?.sly_userId)
                        }

                        override fun onGameInvite(partyGameBean: PartyGameDetailBean?, levelBean: PartyGameLevelBean?) {

                            //判断是否有房间和有游戏正在进行
                            if (GameFloatBallManager.getInstance().isGameRunning() || GameFloatBallManager.getInstance().isInRoom()) {
                                showToast(
                                    "当前有游戏/房间正在运行，请退出后再邀请～"
                                )
                                return
                            }

                            EventTracker.trackEvent(
                                ActivityUtils.getTopActivity(),
                                null,
                                "派对约玩",
                                "邀请",
                                "邀请"
                            )

                            HttpUtil.checkPartyGameInvite(
                                this@P2PMessageActivity,
                                partyGameBean?.gameId?.toString(),
                                AppUtil.getSlyUserId(sessionId)
                            ) {
                                val attachment = PartyGameInviteAttachment(partyGameBean, levelBean)
                                sendMessage(
                                    MessageBuilder.createCustomMessage(
                                        sessionId,
                                        SessionTypeEnum.P2P,
                                        attachment
                                    )
                                )
                            }
                        }
                        override fun onActionClick(type: Int) {
                            when (type) {
                                0 -> {
                                    // The gift page needs the loaded card and profile; until then
                                    // this item does nothing and the panel stays open.
                                    roomAvatarInfo?.let {
                                        it.userProfile?.let {
                                            TeamChatSendGiftActivity.start(
                                                this@P2PMessageActivity,
                                                null,
                                                it
                                            )
                                            findViewById<ChatBottomInputView>(R.id.chat_input_view).resetPanel()
                                        }
                                    }
                                }
                                1 -> {
                                    // joinTeam sends the same request with 0 instead of 1.
                                    HttpUtil.getMySociety(this@P2PMessageActivity, 1)
                                    findViewById<ChatBottomInputView>(R.id.chat_input_view).resetPanel()
                                }
                                2 -> {
                                    showFollowPortraitPopup()
                                }
                            }
                        }
                        override fun onFaceSelected(name: String, data: String) {
                            if (!this@P2PMessageActivity.canSendMessage()){
                                return
                            }
                            if (p2pUserInfo?.sly_userId == null){
                                return
                            }

                            setClearInputAfterSend(false)
                            sendTextMessage(name, null, data)
                        }

                        override fun onPanelShown(isShow: Boolean) {
                            if (isShow){
                                scrollToBottom()
                            }
                        }

                        override fun onKeyboardHeightChanged(currentHeight: Int) {
                            if (currentHeight > 0){
                                scrollToBottom()
                            }
                        }
                    }

        }
        findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).setOnClickListener { onTopUnreadTipClick(it) }
        findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).setOnClickListener { onBottomUnreadTipClick(it) }
        findViewById<FrameLayout>(R.id.friendship_value_fl).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                requestShipValue(REQUEST_SHIP_DETAIL)
            }
        })

    }

    fun onPermissionsLoaded(item: ResponseItem<PermissionsBean>?, type: Int) {
        when (type) {
            4 -> {
                if (item?.data?.followerBannedStatus == 1){
                    showToast(getString(R.string.str_target_banned_voice))
                    return
                }

                if (item?.data?.myBannedStatus == 1){
                    showToast(getString(R.string.str_banned_voice))
                    return
                }

                // Voice needs relation 3 (mutual follow). A null item or null data also ends here,
                // so that case shows the mutual-follow hint. Game invites have no relation check.
                if (item?.data?.relation != 3){
                    showToast("相互关注可解锁该功能哦~")
                    return
                }

                findViewById<ChatBottomInputView>(R.id.chat_input_view).showAudioPanel()
            }
            5 ->{
                if (item?.data?.followerBannedStatus == 1){
                    showToast(getString(R.string.str_target_banned_invite_game))
                    return
                }

                if (item?.data?.myBannedStatus == 1){
                    showToast(getString(R.string.str_banned_invite_game))
                    return
                }

                findViewById<ChatBottomInputView>(R.id.chat_input_view).showGamePanel()
            }
        }
    }

    override fun onSendError(code: Int, errMsg: String) {
        when(code){
            20002 ->{//20002 你被对方拉黑无法发送私信
                //本地增加提示语
                saveMessageToLocalV2(P2PMessageSubtype.HE_REJECT_ME)
            }

            20003 ->{//20003 您已拉黑对方无法发送私信
                roomAvatarInfo?.blackRelation = 1
                updateUIByUserCard()
                saveMessageToLocalV2(P2PMessageSubtype.I_BLACK_HIM)
            }

            20004 ->{//20004 对方已拉黑您无法发送私信
                roomAvatarInfo?.blackRelation = 2
                updateUIByUserCard()
                saveMessageToLocalV2(P2PMessageSubtype.HE_BLACK_ME)
            }

            else -> if (!TextUtils.isEmpty(errMsg)){
                showToast(errMsg)
            }
        }
    }

    /**
     * Looks up the session's last message. Only a message in fail status gets the subtype; any
     * other last message is left as it is.
     */
    fun saveMessageToLocalV2(subtype: P2PMessageSubtype) {
        LogUtils.d("P2PMessageActivity -> saveMessageToLocalV2 ")
        val textMessage = NIMClient.getService(MsgService::class.java).queryLastMessage(sessionId, getSessionType())
        if (textMessage == null || textMessage.status != MsgStatusEnum.fail) {
            return
        }
        if (textMessage != null && textMessage.status == MsgStatusEnum.fail) {
            textMessage.status = MsgStatusEnum.fail
            textMessage.subtype = subtype.value
        }
        // The message is removed and stored again so the local copy carries the new subtype, then
        // onMessageSent() shows it in the list.
        NIMClient.getService(MsgService::class.java).deleteChattingHistory(textMessage, false)
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(textMessage, false)
        onMessageSent(textMessage)
    }

    fun sendSocietyInvite(item: ResponseItem<MySocietyBean>?) {
        if (item?.data?.existSociety == true){
            item.data?.societyInfoResult?.society?.let {
                val bean = CardGiveBean()
                bean.title = "邀请您加入社团"
                bean.image = it.showAvatar
                bean.description = "玩家${AppUtil.currentUser?.display_name}邀请你加入「${it.name}」"
                bean.societyNo = it.societyNo

                RoomAvatarInfoBean().apply {
                    userProfile = UserProfile().apply {
                        this.id = p2pUserInfo!!.sly_userId.toLongOrDefault(0L)
                    }
                }.run {
                    shareCard(arrayListOf(this), bean);
                }

            }
        }else{
            findViewById<ChatBottomInputView>(R.id.chat_input_view).resetPanel()
            showToast("还未加入社团，请加入社团后分享")
        }
    }

    fun updateCardItem(item: ResponseItem<JsonObject>?) {
        try {

            val cardStatus = if (item?.data?.get("status") != null) {
                item?.data?.get("status")?.asInt
            } else null
            val good_type = if (item?.data?.get("goods_type")!= null) {
                item?.data?.get("goods_type")?.asInt
            }else null

            LogUtils.d("${logTag}  --> updateCardItem: cardStatus:${cardStatus}, good_type:${good_type}")

            when (cardStatus){
                0 -> startGamePage(2)
                // If goods_type is missing, the function returns without opening a page.
                1 -> AppUtil.openPage(AppUtil.goodsTypeToPage(good_type ?: return),this)
                2 -> showToast("卡券已过期")
            }
        }catch (e: Exception) {
            // Any exception while reading the response is only logged; no page opens.
            LogUtils.d("${logTag} updateCardItem:exception: ${e.printStackTrace()}")
        }

    }

    //获取头像房间信息
    fun onRoomInfoLoaded(item: ResponseItem<RoomAvatarInfoBean>?) {
        if (item != null) {
            roomAvatarInfo = item.data
        }
        updateUIByUserCard()
    }

    @SuppressLint("SetTextI18n")
    fun updateUIByUserCard() {
        // Waits for the user card; its userProfile is dereferenced without a null check.
        if (roomAvatarInfo == null) return
        if (TextUtils.isEmpty(roomAvatarInfo!!.gameName)){
            findViewById<TextView>(R.id.tv_current_game).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_current_game).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_current_game).text = roomAvatarInfo!!.gameName
        }

        when {
            roomAvatarInfo!!.relation == 1 -> {
                findViewById<LinearLayout>(R.id.ll_head_func).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_head_func_hint).text = "Ta关注你了，赶紧回关成为好友吧~"
                findViewById<TextView>(R.id.tv_head_func).text = "回关"
            }
            roomAvatarInfo!!.relation == 2 || roomAvatarInfo!!.relation == 3 -> {
                // For followed users the head action only appears when they are in a room
                // (non-empty ddRid), and then offers to follow them in.
                if (TextUtils.isEmpty(roomAvatarInfo!!.ddRid)){
                    findViewById<LinearLayout>(R.id.ll_head_func).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.ll_head_func).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_head_func_hint).text = "你关注的Ta正在直播房间中哦~"
                    findViewById<TextView>(R.id.tv_head_func).text = "跟随"
                }
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_head_func).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_head_func_hint).text = "你还未关注Ta~"
                findViewById<TextView>(R.id.tv_head_func).text = "关注"
            }
        }

        // Any non-zero blackRelation hides the game line and the head action, whatever the
        // relation branch above set.
        if (roomAvatarInfo!!.blackRelation != 0){
            findViewById<TextView>(R.id.tv_current_game).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_head_func).visibility = View.GONE
        }

        // An invalid target account hides the whole input group and shows the invalid-user notice
        // instead.
        if (!roomAvatarInfo!!.userProfile!!.valid){
            findViewById<Group>(R.id.input_group).visibility = View.GONE
            findViewById<TextView>(R.id.tv_user_invalid).visibility = View.VISIBLE
        }else{
            findViewById<Group>(R.id.input_group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_invalid).visibility = View.GONE
        }

        updateShieldTag()

        // Each card refresh in a stranger relation sends the stranger tip again.
        if (isRelationAllowed()) {
            val account = p2pUserInfo?.sly_userId?.toLong() ?: 0L
            NimMsgUtils.sendStrangerTip(account) {
            }
        }
    }

    //关注成功回调
    fun onFollowSuccess(item: ResponseItem<RoomAvatarInfoBean>?) {
        showToast("关注成功", 0)
        onRoomInfoLoaded(item)
    }

    fun request_card(cardId: String) {
        if (TextUtils.isEmpty(cardId)){
            LogUtils.d("${logTag} -> no cardId")
            return
        }
        HttpUtil.getCardItem(this, cardId)
    }

    fun onShipValueLoaded(item: ResponseItem<ShipValueBean>?, requestId: Int) {
        shipValue = item?.data
        if (shipValue != null){
            // A negative ship hides the badge. Values above 10000 are shown in units of ten
            // thousand with one decimal, e.g. 12345 gives "1.2w"; exactly 10000 shows "10000".
            // String.format uses the default locale, so the decimal separator can differ.
            findViewById<FrameLayout>(R.id.friendship_value_fl).visibility = if (shipValue!!.ship >= 0) View.VISIBLE else View.GONE
            if (findViewById<FrameLayout>(R.id.friendship_value_fl).visibility == View.VISIBLE){
                findViewById<TextView>(R.id.friendship_value_tv).text = if (shipValue!!.shipVal > 10000) String.format(
                    "%.1f",
                    shipValue!!.shipVal / 10000.0f
                ) + "w" else shipValue!!.shipVal.toString()
                // The badge animation plays only for the default request id 0, not for detail or
                // check requests.
                if (requestId == 0){
                    AnimUtil.playAnim(
                        findViewById<SimpleDraweeView>(R.id.friendship_value_img),
                        R.drawable.ic_friendship_value
                    )
                }
            }
        }
        when (requestId) {
            REQUEST_SHIP_DETAIL -> {
                // The detail page opens only if the badge is visible; ship 0 or missing opens the
                // unconnected page.
                if (findViewById<FrameLayout>(R.id.friendship_value_fl).visibility == View.VISIBLE){
                    WebViewActivity.start(
                        this,
                        HttpUtil.buildUrl(
                            if ((shipValue?.ship ?: 0) <= 0) "/commonh5/relationship/unconnected" else "/commonh5/relationship/connected"
                        ) + "?shipUserId=" + p2pUserInfo?.sly_userId + "&userFriendshipId=" + shipValue?.userFriendshipId
                    )
                }
            }
            REQUEST_SHIP_CHECK -> {
                // Null or negative ship gives the generic "好友" text; ship 0 uses the name stored
                // under agree_ship_name in onFriendshipAgree.
                if ((shipValue?.ship ?: -1) < 0) {
                    ToastUtil.show("你们已不再是「好友」啦~")
                } else if (shipValue?.ship == 0) {
                    ToastUtil.show("你们已不再是「" + com.blankj.utilcode.util.CacheMemoryStaticUtils.get("agree_ship_name", "") + "」啦~")
                } else {
                    WebViewActivity.start(
                        this,
                        HttpUtil.buildUrl("/commonh5/relationship/connected")
                                + "?shipUserId=" + p2pUserInfo?.sly_userId + "&userFriendshipId=" + shipValue?.userFriendshipId
                    )
                }
            }
        }
    }

    /**
     * 跳转到用户社团
     */
    fun onSocietyClick(item: ResponseItem<MySocietyBean>?) {
        val bean = item?.data
        if (bean?.existSociety == true){
            // A society with no societyNo returns here without opening anything; otherwise the
            // user's own society opens its main page and any other teamId opens the detail page.
            val myTeamNo = bean.societyInfoResult?.society?.societyNo ?: return

            if (myTeamNo == teamId){
                SocietyMainActivity.start(this,myTeamNo)
                return
            }
        }
        if (!TextUtils.isEmpty(teamId)){
            SocietyDetailActivity.launch(
                this,
                teamId,
                teamAlias
            )
        }
    }

    /**
     * Relations 0 and 2 are the cases where the other side does not follow this user (1 is
     * "Ta关注你了", 3 is mutual), so only these fall under the send-count limit and the stranger tip.
     */
    fun isRelationAllowed(): Boolean {
        return roomAvatarInfo != null
                && (roomAvatarInfo!!.relation == 0 || roomAvatarInfo!!.relation == 2)
    }

    override fun isLoadingEnable(requestId: Int): Boolean {
        return requestId == REQUEST_SHIP_DETAIL
                || super.isLoadingEnable(requestId)
    }

    override fun onMessageAppend(messages: List<IMMessage>, isSend: Boolean) {
        // Only incoming messages count toward the bottom unread tip.
        if (!isSend) {
            getUnreadMessages().addAll(messages)
            updateBottomUnreadTip()
        }
        // The loop stops at the first text or ship-value message, so a text earlier in the batch
        // keeps a later ship-value attachment from triggering a refresh.
        for (message in messages) {
            LogUtils.iTag("P2PMessageActivity", "onMessageAppend -> ${message.attachStr}, ${message.remoteExtension}")
            if (message.direct == MsgDirectionEnum.In && message.msgType == MsgTypeEnum.text) {
                // Only a text from the other side marks the session as replied and lifts the
                // stranger limit; my own texts and local tips do not.
                SharedPreferenceUtil.setReplied(sessionId, true)
                break
            }
            if (message.msgType == MsgTypeEnum.custom && message.attachment is FriendshipValueAttachment) {
                EventBus.getDefault().post(
                    RefreshShipValueEvent(
                        P2PMessageActivity::class.java
                    )
                )
                break
            }
        }
    }

    override fun onLocalMessage(imMessage: IMMessage) {
        onMessageSent(imMessage)
    }

    override fun onHistoryLoaded(messages: List<IMMessage>, refresh: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)?.finishRefresh()
        searchUserProfile(messages)
    }

    override fun isLastItemVisible(): Boolean {
        // The manager is handed to the base class before it checks visibility.
        val layoutManager: LinearLayoutManager =  findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
        setLinearLayoutManager(layoutManager)
        return super.isLastItemVisible()
    }

    override fun scrollToBottom() {
        val adapter = getMessageAdapter()
        if (adapter != null && adapter.getLastPosition() >= 0) {
            findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(adapter.getLastPosition())
        }
        // A still-hidden list is shown 100 ms later, and the top tip is then checked against that
        // layout.
        if (findViewById<RecyclerView>(R.id.recycler_view)?.visibility  != View.VISIBLE) {
            findViewById<RecyclerView>(R.id.recycler_view)?.postDelayed({
                findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
                updateTopUnreadTip()
            }, 100)
        }
    }

    override fun scrollToTop(anchor: IMMessage) {
        if (getMessageAdapter() != null) {
            findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            updateUnreadTips()
        }
    }

    override fun onBackPressed() {
        KeyboardUtils.hideSoftInput(this@P2PMessageActivity)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unread state and cached invites for this session are dropped when the page is destroyed.
        registerMessageObserver(false)
        UnreadMessageUtil.clearUnread(sessionId)

        ChatLifecycleHelper.getInstance().onHostDestroy()
        InviteMsgUtils.clear(sessionId)

    }

    override  fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        if (messageEvent is NimLoginSuccessEvent){
            // javaClass is the runtime class, so an instance of a subclass only reacts to events
            // addressed to that subclass, not to P2PMessageActivity::class.java.
            if (javaClass == messageEvent.activityClass){
                loadHistoryMessages();
                if (!TextUtils.isEmpty(sessionId)){
                    NIMClient.getService(MsgService::class.java).setChattingAccount(sessionId, getSessionType())
                }

            }
        }else if (messageEvent is QuitActivityEvent){
            if (javaClass == messageEvent.activityClass){
                finish()
            }
        }else if (messageEvent is RefreshChatPageEvent){
            if (javaClass == messageEvent.activityClass){
                loadUserCard()
            }
        }else if (messageEvent is RefreshRemarkEvent){
            if (javaClass == messageEvent.activityClass){
                refreshNickName()
            }
        }else if (messageEvent is ClearHistoryEvent){
            if (javaClass == messageEvent.activityClass){
                getMessageAdapter()?.setList(null)
            }
        }else if (messageEvent is SendMessageEvent){
            if (javaClass == messageEvent.activityClass){
                onMessageSent(messageEvent.imMessage)
            }
        }else if (messageEvent is RefreshFollowsAndFansEvent){
            if (javaClass == messageEvent.activityClass){
                loadUserCard()
            }
        }else if (messageEvent is RefreshShipValueEvent){
            if (javaClass == messageEvent.activityClass){
                requestShipValue()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that every read of this.intent below sees the new extras.
        setIntent(intent)
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            showToast(getString(R.string.nim_not_login))
            EventBus.getDefault().post(
                DoNimLoginEvent(
                    MainActivity::class.java
                )
            )
            return
        }

        val isRequestUser = this.intent.getBooleanExtra(EXTRA_IS_REQUEST_USER, false)
        val updateTime = this.intent.getLongExtra(EXTRA_UPDATE_TIME, 0)
        val userInfo: P2PUserInfo?
        if (isRequestUser) {
            LogUtils.d("${logTag} -> onNewIntent, isRequestUser")
            userInfo = P2PUserInfo().apply {
                sly_userId = this@P2PMessageActivity.intent.getStringExtra(EXTRA_USER_ID) ?: ""
            }
        } else {
            LogUtils.d("${logTag} -> onNewIntent, isRequestUser is false")
            userInfo = GsonUtils.fromJson(this.intent.getStringExtra(EXTRA_P2P_USERINFO), P2PUserInfo::class.java)
        }
        val loginInfo = com.blankj.utilcode.util.CacheMemoryStaticUtils.get("nim_login_account") as LoginInfo?
        val nimAccount = loginInfo?.account ?: ""
        val sessionId = AppUtil.buildSessionId(userInfo?.sly_userId, nimAccount)
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.d("${logTag} -> onNewIntent, sessionId is null: sly_userId:${userInfo?.sly_userId}, nim_account:$nimAccount")
            if (TextUtils.isEmpty(nimAccount)) {
                EventBus.getDefault().post(
                    DoNimLoginEvent(
                        MainActivity::class.java
                    )
                )
            }
            showToast("用户信息错误，请稍后重试！")
            return
        }
        // Reopening the current session keeps the loaded list and state as they are.
        if (sessionId == this.sessionId) {
            return
        }
        // The user and session id must be stored before commInitData(), which reads both.
        p2pUserInfo = userInfo
        this.sessionId = sessionId
        if (isRequestUser) {
            UserProfileUtil.getInstance().queryUserProfile(userInfo!!.sly_userId.toLong(), updateTime) { profile ->
                p2pUserInfo?.let {
                    it.nickname = profile.displayName
                    it.avatar = profile.avatar
                    it.status = profile.status
                }
                commInitData()
            }
        } else {
            commInitData()
        }
    }

    override fun onPause() {
        super.onPause()
        // The chatting account is reset only while logged in; onResume sets it again when a
        // session id exists.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        }
        ChatLifecycleHelper.getInstance().onHostPause()
    }

    override fun onResume() {
        super.onResume()
        ChatLifecycleHelper.getInstance().onHostResume()
        if (!TextUtils.isEmpty(sessionId) && NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java).setChattingAccount(sessionId, getSessionType())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_message
    }

    override fun onMessageSent(message: IMMessage) {
        if (shouldClearInput()){
            findViewById<AitWatcherEditView>(R.id.input_message_et)?.setText("");
        }
        val userInfo = AppUtil.currentUser
        userInfo?.let {
            val userProfileInfo = UserProfileUtil.getInstance().convertUser(userInfo)
            (getMessageAdapter() as? P2PMessageAdapter)?.updateUserProfile(userProfileInfo)
        }

        InviteMsgUtils.addMessages(listOf(message))

        // Only text sent while the stranger limit applies counts toward the three-message cap.
        if (isRelationAllowed() && message.msgType == MsgTypeEnum.text){
            SharedPreferenceUtil.incrementMsgSendCount(sessionId)
        }

        // The base handling runs last, after the input is cleared and the profile and invite state
        // are updated.
        super.onMessageSent(message)
    }

    private fun onHeadFuncClick(view: View) {
        when {
            // Branching on the button label means these strings must match exactly what
            // updateUIByUserCard() writes.
            findViewById<TextView>(R.id.tv_head_func).text == "跟随" -> {
                SharedPreferenceUtil.followsNickNameCurrent = roomAvatarInfo!!.userProfile?.displayName
                SharedPreferenceUtil.followsIdCurrent = roomAvatarInfo!!.followerId.toString()
                enterRoom("2",roomAvatarInfo!!.ddRid)
            }

            findViewById<TextView>(R.id.tv_head_func).text == "关注" ||  findViewById<TextView>(R.id.tv_head_func).text == "回关" ->{
                //关注操作，并且回关
                HttpUtil.followUser(this, 0, roomAvatarInfo?.followerId.toString(), 1)
            }
        }
    }

    /**
     * Resets the list and load flags before a new adapter replaces the old one. Needs p2pUserInfo
     * to be set.
     */
    private fun commInitData() {
        getMessageList().clear()
        setFirstLoad(true)
        setHistoryLoaded(false)
        loadUserCard()
        requestShipValue()
        setMessageAdapter(
            P2PMessageAdapter(
                R.layout.item_p2p_message_list,
                getMessageList(),
                this@P2PMessageActivity.p2pUserInfo!!.avatar,
                AppUtil.currentUser?.avatar
            )
        )

        getMessageAdapter()?.setSessionId(sessionId)
        getMessageAdapter()?.setOnMyClickListener(object : OnMessageItemClickListener<IMMessage> {
            override fun onPartyGameAgree(dataBean: IMMessage) {
                sessionId?.let {
                    NimMsgUtils.agreePartyGame(it, dataBean)
                    EventBus.getDefault().post(
                        EventMessage(
                            "EVENT_REFRESH_INVITE_PARTY_GAME",
                            Pair(dataBean.uuid, "partyGameAgree")
                        )
                    )

                    EventTracker.trackEvent(
                        ActivityUtils.getTopActivity(),
                        null,
                        "派对约玩",
                        "邀请",
                        "同意"
                    )
                }
            }

            override fun onFriendshipAgree(dataBean: IMMessage) {
                // Ship codes 1 to 6 map to relationship names; any other code stores an empty
                // name, which the check toast then shows as "「」".
                val shipName = when ((dataBean.attachment as InviteFriendshipAttachment).ship) {
                    1 -> "好友"
                    2 -> "CP"
                    3 -> "兄弟"
                    4 -> "闺蜜"
                    5 -> "知己"
                    6 -> "师徒"
                    else -> ""
                }
                com.blankj.utilcode.util.CacheMemoryStaticUtils.put("agree_ship_name", shipName)
                // The check request gives either the toast or the connected page in
                // onShipValueLoaded.
                requestShipValue(REQUEST_SHIP_CHECK)
            }

            override fun onAvatarClick(dataBean: IMMessage) {
                PersonalPageActivity.start(
                    this@P2PMessageActivity,
                    AppUtil.getSlyUserId(dataBean.fromAccount)
                )
            }

            override fun onCopy(dataBean: IMMessage) {
                AppUtil.copyText(this@P2PMessageActivity, dataBean.content,"p2p_message")
                showToast("已复制", 0)
            }

            override fun onInviteAgain(dataBean: IMMessage) {
                //判断是否有房间和有游戏正在进行
                if (GameFloatBallManager.getInstance().isGameRunning() || GameFloatBallManager.getInstance().isInRoom()) {
                    showToast(
                        "当前有游戏/房间正在运行，请退出后再邀请～"
                    )
                    return
                }

                val gameInviteAttachment = dataBean.attachment as PartyGameInviteAttachment
                val slyUserId = AppUtil.getSlyUserId(sessionId)
                HttpUtil.checkPartyGameInvite(
                    this@P2PMessageActivity,
                    gameInviteAttachment.gameId,
                    slyUserId
                ) {
                    sendMessage(
                        MessageBuilder.createCustomMessage(
                            sessionId,
                            SessionTypeEnum.P2P,
                            gameInviteAttachment
                        )
                    )
                }
                // This report is made as soon as the check is started, whether or not the invite
                // is then sent.
                EventTracker.trackEvent(
                    ActivityUtils.getTopActivity(),
                    null,
                    "派对约玩",
                    "邀请",
                    "邀请"
                )
            }

            override fun onPersonalCardClick(dataBean: IMMessage) {
                val temp = dataBean.attachment as PersonalCardAttachment
                PersonalPageActivity.start(this@P2PMessageActivity,temp.userId.toString())
            }

            override fun onPartyGameRefuse(dataBean: IMMessage) {
                sessionId?.let {
                    NimMsgUtils.refusePartyGame(it,dataBean)
                    EventBus.getDefault().post(EventMessage("EVENT_REFRESH_INVITE_PARTY_GAME", Pair(dataBean.uuid, "partyGameRefuse")))
                    EventTracker.trackEvent(ActivityUtils.getTopActivity(), null ,"派对约玩", "邀请", "拒绝")
                }
            }

            override fun onFriendshipApply(dataBean: IMMessage) {
                val temp = dataBean.attachment as InviteFriendshipAttachment
                handleFriendshipApply(temp.applyId)
            }

            override fun onFailTipClick(dataBean: IMMessage) {
                resendMessage(dataBean)
            }

            override fun onMessageLongClick(dataBean: IMMessage) {
                showMessageOptions(dataBean)
            }

            override fun onShipValueClick(dataBean: IMMessage) {
                findViewById<FrameLayout>(R.id.friendship_value_fl)?.callOnClick()
            }

            override fun onCardClick(dataBean: IMMessage) {
                // A society invitation opens the society; any other card is a coupon, asked for by its id.
                val extension = dataBean.remoteExtension.orEmpty()
                val societyNo = extension["card_society_no"] as? String
                if (!societyNo.isNullOrEmpty()) {
                    joinTeam(societyNo)
                } else {
                    request_card(extension["card_id"]?.toString().orEmpty())
                }
            }

        })

        // Returning false lets the list still scroll and deliver item clicks after the keyboard or
        // panel is dismissed.
        findViewById<ViewGroup?>(R.id.recycler_view)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (findViewById<ChatBottomInputView>(R.id.chat_input_view).isKeyboardVisible) {
                    KeyboardUtils.hideSoftInput(findViewById<AitWatcherEditView>(R.id.input_message_et))
                }
                if (findViewById<ChatBottomInputView>(R.id.chat_input_view).isPanelVisible) {
                    findViewById<ChatBottomInputView>(R.id.chat_input_view).resetPanel()
                }
            }
            false
        }

        findViewById<RecyclerView>(R.id.recycler_view).adapter = getMessageAdapter()
        loadHistoryMessages();
        refreshNickName()

        // Only status 1 shows the status label; null counts as not set.
        findViewById<TextView>(R.id.user_status).visibility = if (p2pUserInfo!!.status != null && p2pUserInfo!!.status == 1) View.VISIBLE else View.GONE

    }

    /**
     * A stored remark wins over the nickname. If the nickname is empty, the title is left
     * unchanged even when a remark exists. The special colour is set but never reset.
     */
    fun refreshNickName(){
        var isSpecialUser = false
        if (p2pUserInfo!!.status != null){
            if (p2pUserInfo!!.status == 1){
                isSpecialUser = true
            }
        }

        if (!TextUtils.isEmpty(p2pUserInfo!!.nickname)){
            val dbInfo = RemarkDBManager.getInstance()?.queryRemark(p2pUserInfo!!.sly_userId.toLongOrDefault(0L))

            if (dbInfo?.remark.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_nick_name).text = p2pUserInfo!!.nickname
            }else{
                findViewById<TextView>(R.id.tv_nick_name).text = dbInfo!!.remark
            }
            if (isSpecialUser){
                findViewById<TextView>(R.id.tv_nick_name).setTextColor(ContextCompat.getColor(this, R.color.special_user_color))
            }
        }
    }

    fun updateShieldTag() {
        if (roomAvatarInfo!!.shieldRelation == 1){
            findViewById<ImageView>(R.id.iv_message_shield_tag).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_message_shield_tag).visibility = View.GONE
        }
    }

    /**
     * Stranger limit: while isRelationAllowed() holds and the other side has never replied, at
     * most three text messages go out. With counts 0, 1 and 2 sending is allowed; at 3 the session
     * is marked not enabled, a stranger tip is sent on every further attempt, and false is
     * returned.
     */
    private fun canSendMessage(): Boolean {
        if (isRelationAllowed()) {
            if (SharedPreferenceUtil.isReplied(sessionId)) {
                return true;
            } else {
                val sendCount = SharedPreferenceUtil.getMsgSendCount(sessionId)
                if (sendCount >= 3) {
                    SharedPreferenceUtil.setCanSendMsg(sessionId, false)
                    val account = p2pUserInfo?.sly_userId?.toLong() ?: 0L
                    NimMsgUtils.sendStrangerTip(account) {
                        setClearInputAfterSend(false)
                        onMessageSent(it)
                    }
                    return false
                }
            }
        }
        return true
    }

    /**
     * Without a login, neither the observer nor history is set up. The observer is registered
     * before the query. The anchor path does not set historyLoaded.
     */
    fun loadHistoryMessages() {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return;
        }
        initMessageSession();
        registerMessageObserver(true);
        if (hasAnchorMessage()){
            loadFromAnchor()
        }else{
            queryHistory(QueryDirectionEnum.QUERY_OLD);
            setHistoryLoaded(true);
        }
    }

    /**
     * One profile fetch per message, keyed by the sender and the update time in its remote
     * extension (0 if absent).
     */
    fun searchUserProfile(messages: List<IMMessage>) {
        for (message in messages) {
            val account = AppUtil.getSlyUserId(message.fromAccount).toLong()

            UserProfileUtil.getInstance().queryUserProfile(account, message.remoteExtension?.getProfileUpdateTime() ?: 0L, message.uuid) { userProfile ->
                if (getMessageAdapter() != null) {
                    (getMessageAdapter() as P2PMessageAdapter).updateUserProfile(userProfile)
                }
            }
        }
    }

    fun updateBottomUnreadTip() {
        findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).visibility =
            if (getUnreadMessages().isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).text = String.format(
            "%s条未读消息", AppUtil.formatCount(
                getUnreadMessages().size
            )
        )
    }

    /**
     * Runs 100 ms later so visibility is measured on the settled layout. The top tip clears only
     * when the stored unread message is on screen.
     */
    internal fun updateUnreadTips() {
        findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
            val uuid = UnreadMessageUtil.getStoredUuid(sessionId)
            getMessageAdapter()?.let {
                for (message in it.data) {
                    if (message?.uuid == uuid
                        && AitManager.isMessageVisible(message, findViewById<RecyclerView>(R.id.recycler_view))
                    ) {
                        findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).visibility = View.GONE
                        UnreadMessageUtil.clearUnread(sessionId)
                        break;
                    }
                }
                if (isLastItemVisible()) {
                    findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).visibility = View.GONE
                    getUnreadMessages().clear()
                }
            }
        }, 100)
    }

    private fun updateTopUnreadTip() {
        findViewById<RecyclerView>(R.id.recycler_view).postDelayed(
            {
                val uuid = UnreadMessageUtil.getStoredUuid(sessionId)
                // An empty stored uuid hides the top tip. A uuid whose message cannot be found
                // leaves the tip as it was.
                if (uuid.isNotEmpty()) {
                    val message = NimMsgUtils.queryMessageByUuid(uuid)
                    if (message != null) {
                        val visible = AitManager
                            .isMessageVisible(message, findViewById<RecyclerView>(R.id.recycler_view))
                        findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).visibility =
                            if (visible) View.GONE else View.VISIBLE
                    }
                } else {
                    findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).visibility = View.GONE
                }
                val unreadCount = UnreadMessageUtil.getUnreadCount(sessionId)
                findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).text = String.format(
                    "%s条未读消息",
                    AppUtil.formatCount(unreadCount)
                )
            },
            100
        )
    }

    /**
     * The default id 0 marks a plain refresh, which also plays the badge animation.
     */
    private fun requestShipValue(requestId: Int = 0) {
        p2pUserInfo?.sly_userId?.let {
            HttpUtil.getShipValue(this, it, requestId)
        }
    }

    private fun onSwipeRefresh() {
        loadOlderMessages()
        requestShipValue()
    }


    private fun onTopUnreadTipClick(view: View) {
        val uuid = UnreadMessageUtil.getStoredUuid(sessionId)
        val message = NimMsgUtils.queryMessageByUuid(uuid)
        if (message != null) {
            val index = AitManager.getMessagePosition(message, getMessageAdapter())
            // A message not in the adapter (-1) is loaded with its neighbours instead of scrolled
            // to.
            if (index != -1) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(index)
            } else {
                loadMessagesAround(message, QueryDirectionEnum.QUERY_NEW);
            }
        }
        // The unread mark is cleared even when the stored message no longer exists.
        UnreadMessageUtil.clearUnread(sessionId)
        findViewById<BLTextView>(R.id.tv_top_unread_msg_tip).visibility = View.GONE
    }

    private fun onBottomUnreadTipClick(view: View){
        scrollToBottom()
        findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).visibility = View.GONE
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onChatSettingClick(view: View) {
        p2pUserInfo?.sly_userId?.let {
            ChatSettingActivity.start(
                this,
                it,
            )
        }
    }

    fun loadUserCard() {
        HttpUtil.getRoomAvatarInfo(this, 0, p2pUserInfo!!.sly_userId)
    }

    internal fun sendPersonalCard(profile: UserProfile?) {
        if (profile == null) {
            return
        }
        // A missing avatar is sent as an empty string.
        val attachment = PersonalCardAttachment(profile.id, profile.displayName, profile.avatar ?: "", profile.gender)
        val imMessage = MessageBuilder.createCustomMessage(
            sessionId,
            SessionTypeEnum.P2P,
            "[个人名片]${attachment.nickName}",
            attachment
        )
        sendMessage(imMessage)
    }

    /**
     * teamId and alias are stored before the request because onSocietyClick compares against them
     * when the answer arrives.
     */
    fun joinTeam(teamId: String, alias: String? = null) {
        this.teamId = teamId
        this.teamAlias = alias
        HttpUtil.getMySociety(this, 0)
    }

    private fun showFollowPortraitPopup(){
        val stateBarPopup = ChooseFollowPortraitPopup(
            this@P2PMessageActivity,
            5)
        stateBarPopup.setOnMyClickListener(
            object : ChooseFollowPortraitPopup.SelectPortraitListener{
                override fun onSelectFollowPortrait(profile: UserProfile?) {
                    stateBarPopup.dismiss()
                    sendPersonalCard(profile)
                }
            })

        XPopup.Builder(this@P2PMessageActivity)
            .isDestroyOnDismiss(true)
            .isViewMode(true)
            .moveUpToKeyboard(false)
            .enableDrag(false)
            .asCustom(stateBarPopup)
            .show()
    }

}
