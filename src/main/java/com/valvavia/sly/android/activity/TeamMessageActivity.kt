/*
 * Runs a society's team chat on top of BaseNimMessageActivity. initView takes the society number
 * from the intent as sessionId and wires a TeamMessageAdapter. bindListener hooks up the send
 * button, the mention input, both tips and the bottom input panel. initData opens the session,
 * registers the message observer and loads older history. History and new messages both look up
 * sender profiles; history also requests member levels, while incoming messages also feed the
 * mention parser, the unread list and InviteMsgUtils.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.noober.background.view.BLTextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.nimmessage.TeamMessageAdapter
import com.valvavia.sly.android.ait.AitManager
import com.valvavia.sly.android.ait.AitWatcherEditView
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.bean.society.SocietyMemberLevelBean
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.dialog.AitChooseSocietyMemberPopup
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.dialog.FollowsPopupView
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.MessageSendUtil
import com.valvavia.sly.android.util.NimMsgUtils
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.ChatBottomInputView
import com.valvavia.sly.android.view.PartyGameCallback
import ext.getProfileUpdateTime
import listener.OnMessageItemClickListener
import java.io.File

/**
 * The group chat of a society: its team session (the society number) with its history, new
 * messages as they arrive, a text input that can mention members (@), faces, voices, party game
 * invites and personal cards. A tip shows while a message mentioning me has not been read, another
 * counts the messages that came in while the list was scrolled up.
 */
class TeamMessageActivity : BaseNimMessageActivity() {

    /**
     * Both getters call findViewById on every access; nothing is cached.
     */
    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recycler_view)

    private val inputView: AitWatcherEditView
        get() = findViewById(R.id.input_message_et)

    /**
     * The card of the member whose avatar was tapped last.
     */
    private var avatarInfo: RoomAvatarInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_team_message
    }

    override fun getSessionType(): SessionTypeEnum {
        return SessionTypeEnum.Team
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_society_chat))
    }

    override fun initView() {
        // May be null when the extra is missing; the sending, popup and request paths below stop
        // when sessionId is null.
        sessionId = intent.getStringExtra(EXTRA_SOCIETY_NO)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        setLinearLayoutManager(layoutManager)
        // The adapter is built on getMessageList(), the list the base class keeps, and is
        // registered with setMessageAdapter before the list view uses it.
        setMessageAdapter(TeamMessageAdapter(R.layout.item_p2p_message_list, getMessageList(), AppUtil.currentUser?.avatar))
        getMessageAdapter()?.setSessionId(sessionId)
        getMessageAdapter()?.setOnMyClickListener(messageClickListener)
        recyclerView.adapter = getMessageAdapter()
        recyclerView.addOnScrollListener(MessageScrollListener(recyclerView, this))
        // Tells the input panel it is in a team session.
        findViewById<ChatBottomInputView>(R.id.chat_input_view).mSessionType = SessionTypeEnum.Team
    }

    override fun bindListener() {
        findViewById<View>(R.id.btn_send).setOnClickListener {
            // Whitespace-only input is neither sent nor cleared from the field.
            val text = inputView.text.toString().trim()
            if (text.isNotEmpty()) {
                val aitMembers = inputView.aitMembers
                // The trimmed text is passed twice; the third argument joins the mentioned members
                // with commas (two members give "a,b") or is null when nobody was mentioned.
                sendTextMessage(text, text, if (aitMembers.isEmpty()) null else aitMembers.joinToString(","))
                inputView.setText("")
            }
        }
        // Typing the mention trigger opens the member chooser.
        inputView.onAitTyped = { showAitMemberPopup() }
        findViewById<BLTextView>(R.id.tv_ait_msg_tip).setOnClickListener { onAitTipClick() }
        findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip).setOnClickListener {
            scrollToBottom()
            // After jumping to the end, callScrollToBottom clears the unread count when the last
            // row is visible.
            callScrollToBottom()
        }
        with(findViewById<ChatBottomInputView>(R.id.chat_input_view)) {
            observeKeyboardHeight(this@TeamMessageActivity)
            mChatInputViewContact = object : PartyGameCallback {
                override fun onGameButtonClick() {
                    showGamePanel()
                }

                override fun onAudioButtonClick() {
                    showAudioPanel()
                }

                override fun onAudioRecorded(file: File, duration: Long) {
                    // Nothing is sent without a session or when the recorded file no longer
                    // exists.
                    val sessionId = sessionId ?: return
                    if (file.exists()) {
                        sendMessage(MessageSendUtil.createAudioMessage(sessionId, SessionTypeEnum.Team, file, duration))
                    }
                }

                override fun onGameInvite(gameBean: PartyGameDetailBean?, levelBean: PartyGameLevelBean?) {
                    // A null game aborts the invite; a missing level becomes an empty
                    // PartyGameLevelBean, and the panel is reset after sending.
                    gameBean ?: return
                    GameInviteMessageSender(gameBean, levelBean ?: PartyGameLevelBean(), this@TeamMessageActivity).invoke()
                    resetPanel()
                }

                override fun onActionClick(action: Int) {
                    // Action 0 opens the member chooser and 2 the follow list; any other action is
                    // ignored here.
                    when (action) {
                        0 -> showAitMemberPopup()
                        2 -> showFollowPortraitPopup()
                    }
                }

                override fun onFaceSelected(faceName: String, faceUrl: String) {
                    // The face name is sent as the text, with the face URL as the third argument
                    // and null as the second.
                    sendTextMessage(faceName, null, faceUrl)
                }

                override fun onPanelShown(shown: Boolean) {
                    // Opening a panel or the keyboard scrolls to the newest message so it stays in
                    // view; closing does nothing.
                    if (shown) {
                        scrollToBottom()
                    }
                }

                override fun onKeyboardHeightChanged(height: Int) {
                    if (height > 0) {
                        scrollToBottom()
                    }
                }
            }
        }
    }

    override fun initData() {
        // The session is set up before the observer is registered and history is queried; the
        // mention tip reads its stored state last.
        initMessageSession()
        registerMessageObserver(true)
        queryHistory(QueryDirectionEnum.QUERY_OLD)
        updateAitTip()
    }

    private val messageClickListener = object : OnMessageItemClickListener<IMMessage> {
        override fun onAvatarClick(dataBean: IMMessage) {
            // The tap is ignored for senders without a Sly id and for the user's own avatar.
            val uid = AppUtil.getSlyUserId(dataBean.fromAccount)
            if (uid.isNotEmpty() && uid != AppUtil.currentUser?.uid?.toString()) {
                loadMemberCard(uid)
            }
        }

        override fun onCopy(dataBean: IMMessage) {
            AppUtil.copyText(this@TeamMessageActivity, dataBean.content, "team_message")
        }

        override fun onMessageLongClick(dataBean: IMMessage) {
            showMessageOptions(dataBean)
        }

        override fun onFailTipClick(dataBean: IMMessage) {
            resendMessage(dataBean)
        }

        override fun onPersonalCardClick(dataBean: IMMessage) {
            val card = dataBean.attachment as PersonalCardAttachment
            PersonalPageActivity.start(this@TeamMessageActivity, card.userId.toString())
        }

        override fun onPartyGameAgree(dataBean: IMMessage) {
            // Agree and refuse act only when the session is known.
            sessionId?.let { NimMsgUtils.agreePartyGame(it, dataBean) }
        }

        override fun onPartyGameRefuse(dataBean: IMMessage) {
            sessionId?.let { NimMsgUtils.refusePartyGame(it, dataBean) }
        }

        override fun onInviteAgain(dataBean: IMMessage) {
            InviteAgainSender(dataBean.attachment as PartyGameInviteAttachment, this@TeamMessageActivity).invoke()
        }

        override fun onFriendshipAgree(dataBean: IMMessage) {
        }

        override fun onFriendshipApply(dataBean: IMMessage) {
        }

        override fun onShipValueClick(dataBean: IMMessage) {
        }
    }

    fun getAdapter(): TeamMessageAdapter? {
        // Null when the adapter is not a TeamMessageAdapter.
        return getMessageAdapter() as? TeamMessageAdapter
    }

    fun getAvatarInfo(): RoomAvatarInfoBean? {
        // Null until a member card has loaded.
        return avatarInfo
    }

    /**
     * Sends the card of profile (a user I follow) to the team.
     */
    fun callSendPersonalCard(profile: UserProfile?) {
        val sessionId = sessionId ?: return
        profile ?: return
        // A null avatar is sent as an empty string. The message content is the fixed bracketed
        // prefix in the literal followed by the card's nickName.
        val attachment = PersonalCardAttachment(profile.id, profile.displayName, profile.avatar ?: "", profile.gender)
        sendMessage(MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, "[个人名片]${attachment.nickName}", attachment))
    }

    /**
     * Shows how many messages came in while the list was scrolled up; none hides the tip.
     */
    fun updateBottomUnreadTip() {
        val tip = findViewById<BLTextView>(R.id.tv_bottom_unread_msg_tip)
        val count = getUnreadMessages().size
        tip.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The text is updated even while hidden, so it is current when the tip shows again.
        tip.text = getString(R.string.chat_unread_count, AppUtil.formatCount(count))
    }

    /**
     * Once the list has reached its end, the messages that came in meanwhile count as seen.
     */
    fun callScrollToBottom() {
        // The unread list is kept while the last row is off screen, so the tip keeps counting.
        if (isLastItemVisible() && getUnreadMessages().isNotEmpty()) {
            getUnreadMessages().clear()
            updateBottomUnreadTip()
        }
    }

    override fun onHistoryLoaded(messages: List<IMMessage>, refresh: Boolean) {
        // The refresh flag is not used; every history page is added to InviteMsgUtils and triggers
        // profile and level lookups.
        setHistoryLoaded(true)
        InviteMsgUtils.addMessages(messages)
        searchUserProfiles(messages)
        requestMemberLevels(messages)
    }

    /**
     * The levels of the members who wrote these messages, shown beside their names.
     */
    private fun requestMemberLevels(messages: List<IMMessage>) {
        val societyNo = sessionId ?: return
        // Ids that are not numbers are dropped and repeats merged: senders 7, 7 and 9 give uids
        // "7,9".
        val uids = messages.mapNotNull { AppUtil.getSlyUserId(it.fromAccount).toLongOrNull() }.distinct()
        if (uids.isEmpty()) {
            return
        }
        val url = HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_MEMBER_SPECIFY_PATH)
        // The URL is handed to the callback as well as used for the request.
        HttpClient.get(
            url,
            ApiRequestUtil.addCommonParams(mutableMapOf("society_no" to societyNo, "uids" to uids.joinToString(",")), true),
            SocietyMemberRequestCallback(this, REQUEST_MEMBER_LEVELS, url)
        )
    }

    fun <T> onMemberLevelsLoaded(item: ResponseItem<T>?, requestCode: Int) {
        // Only SocietyMemberLevelBean entries of a list are used; null or non-list data does
        // nothing.
        val levels = (item?.data as? List<*>)?.filterIsInstance<SocietyMemberLevelBean>() ?: return
        // Entries missing a uid or a level are skipped; with two entries for one uid, associate
        // keeps the later one.
        getAdapter()?.updateMemberLevels(levels.filter { it.uid != null && it.level != null }.associate { it.uid!! to it.level!! })
    }

    override fun onMessageAppend(messages: List<IMMessage>, isSend: Boolean) {
        searchUserProfiles(messages)
        // Messages the user sent only get the profile lookup; mentions, unread counting and
        // InviteMsgUtils apply to incoming ones.
        if (isSend) {
            return
        }
        InviteMsgUtils.addMessages(messages)
        AitManager.parse(messages)
        updateAitTip()
        // Every incoming message joins the unread list; callScrollToBottom empties it again when
        // the list is already at the end.
        getUnreadMessages().addAll(messages)
        updateBottomUnreadTip()
        // Whether the new rows are on screen is known once the list has laid them out.
        recyclerView.post { callScrollToBottom() }
    }

    override fun onMessageSent(message: IMMessage) {
        // Sent messages are added to InviteMsgUtils before the base class handles them.
        InviteMsgUtils.addMessages(listOf(message))
        super.onMessageSent(message)
    }

    override fun scrollToBottom() {
        // An empty list gives a negative last position, and no scroll happens.
        getMessageAdapter()?.getLastPosition()?.takeIf { it >= 0 }?.let { recyclerView.scrollToPosition(it) }
    }

    override fun onDestroy() {
        // InviteMsgUtils is cleared for this session before the base teardown.
        InviteMsgUtils.clear(sessionId)
        super.onDestroy()
    }

    /**
     * Looks up the senders' profiles (names and avatars) with the remarks I gave them.
     */
    private fun searchUserProfiles(messages: List<IMMessage>) {
        for (message in messages) {
            // One lookup runs per message, even when one sender has several; a message without a
            // numeric sender id is skipped.
            val userId = AppUtil.getSlyUserId(message.fromAccount).toLongOrNull() ?: continue
            UserProfileUtil.getInstance().queryUserProfile(
                userId,
                message.remoteExtension?.getProfileUpdateTime() ?: 0L,
                message.uuid,
                callback = UserProfileSearchHandler(userId, this)
            )
        }
    }

    private fun updateAitTip() {
        // The tip shows while a first-mention uuid is stored for this session; no session or an
        // empty uuid hides it.
        val uuid = sessionId?.let { SharedPreferenceUtil.getFirstAitMessageUuid(it) }.orEmpty()
        findViewById<BLTextView>(R.id.tv_ait_msg_tip).visibility = if (uuid.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Goes to the message that mentioned me (loading it with its neighbours when the list does not
     * hold it), then the tip goes.
     */
    private fun onAitTipClick() {
        val uuid = sessionId?.let { SharedPreferenceUtil.getFirstAitMessageUuid(it) }.orEmpty()
        // If no message is found for the stored uuid, nothing scrolls and only the tip is hidden.
        val message = NimMsgUtils.queryMessageByUuid(uuid)
        if (message != null) {
            val index = AitManager.getMessagePosition(message, getMessageAdapter())
            // A non-negative index means the message is already in the adapter; otherwise the
            // messages from it onwards are loaded.
            if (index >= 0) {
                recyclerView.scrollToPosition(index)
            } else {
                loadMessagesAround(message, QueryDirectionEnum.QUERY_NEW)
            }
        }
        // HideAitTipRunnable is posted to the list, so it runs on a later pass of the main thread,
        // after the scroll or load is requested.
        recyclerView.post(HideAitTipRunnable(this))
    }

    private fun showAitMemberPopup() {
        val societyNo = sessionId ?: return
        val popup = AitChooseSocietyMemberPopup(this, societyNo)
        // The handler gets the popup as well as this activity.
        popup.onMemberChosen = AitMemberChosenHandler(popup, this)
        XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    private fun showFollowPortraitPopup() {
        // The follow list is asked for with this chat's scene number.
        val popup = ChooseFollowPortraitPopup(this, FOLLOW_LIST_SCENE)
        popup.setOnMyClickListener(FollowPortraitClickListener(popup, this))
        XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    /**
     * Loads the card of a member whose avatar was tapped, then offers to follow them.
     */
    private fun loadMemberCard(uid: String) {
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.FW_PROFILE_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("user_id" to uid), true),
            object : ResponseCallback<ResponseItem<RoomAvatarInfoBean>>(this, REQUEST_MEMBER_CARD) {
                override fun onSuccess(item: ResponseItem<RoomAvatarInfoBean>?, target: BaseView?) {
                    val info = item?.data ?: return
                    avatarInfo = info
                    // Someone I follow already can be made a special follow.
                    val following = info.relation == 2 || info.relation == 3
                    val popup = FollowsPopupView(this@TeamMessageActivity, following)
                    popup.setOnActionClickListener(FollowActionClickListener(popup, this@TeamMessageActivity))
                    XPopup.Builder(this@TeamMessageActivity).isDestroyOnDismiss(true).asCustom(popup).show()
                }
            }
        )
    }

    companion object {
        const val EXTRA_SOCIETY_NO = "societyNo"
        private const val REQUEST_MEMBER_CARD = 4120
        private const val REQUEST_MEMBER_LEVELS = 4121

        /**
         * Where the follow list is asked from: a chat, as in a one-to-one chat.
         */
        private const val FOLLOW_LIST_SCENE = 5

        /**
         * The society number becomes the team session id in initView.
         */
        fun start(context: Context, societyNo: String) {
            context.startActivity(Intent(context, TeamMessageActivity::class.java).putExtra(EXTRA_SOCIETY_NO, societyNo))
        }
    }
}
