/*
 * Shows chat settings for one target user and sends the matching server requests. onResume
 * requests the room info each time. bindRoomInfo caches it in roomInfo and fills in the avatar,
 * nickname, local remark, switches and follow button. Follow, shield and remark actions go through
 * HttpUtil and report back through the public callbacks here, while blocking and reporting post
 * directly with HttpClient. The two listener flags let code set switch states without the change
 * listeners sending requests.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.auth.LoginInfo
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityChatSettingBinding
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.FollowRemarkPopup
import com.valvavia.sly.android.event.ClearHistoryEvent
import base.BaseView
import base.HttpClient
import com.google.gson.JsonElement
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.NimMsgUtils
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import listener.OnMyClickListener
import com.lxj.xpopup.XPopup

class ChatSettingActivity : VbBaseActivity<ActivityChatSettingBinding>() {

    companion object {
        const val EXTRA_TARGET_USER_ID = "TARGET_USER_ID"
        /**
         * These are the tags handed to each ResponseCallback; adding and removing a block share
         * REQUEST_BLACK.
         */
        private const val REQUEST_BLACK = 1001
        private const val REQUEST_REPORT = 1002

        fun start(context: Context, targetUserId: String? = null) {
            val intent = Intent(context, ChatSettingActivity::class.java)
            intent.putExtra(EXTRA_TARGET_USER_ID, targetUserId)
            context.startActivity(intent)
        }
    }


    // 用户信息及关注、拉黑、屏蔽状态缓存
    private var roomInfo: RoomAvatarInfoBean? = null
    /**
     * The id is read once on first use. A missing extra, including start()'s default null, becomes
     * an empty string. showRemarkPopup and reportUser check for that, but other actions send it as
     * is.
     */
    private val mUserId: String by lazy { intent.getStringExtra(EXTRA_TARGET_USER_ID) ?: "" }

    // 代码设置 checked 状态时不触发接口请求的标志
    private var shieldListenerEnabled = true
    /**
     * Each flag is lowered only around programmatic setChecked calls in bindRoomInfo, onBlackAdded
     * and onBlackRemoved, and raised right after.
     */
    private var blackListenerEnabled = true

    override fun initTitle() {
        viewBinding.headerBarView.setTitle("聊天设置")
    }

    override fun onResume() {
        super.onResume()
        // 每次回到页面时刷新用户信息
        loadRoomInfo()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityChatSettingBinding {
        return ActivityChatSettingBinding.inflate(inflater, container, true)
    }

    override fun bindListener() {
        // 返回
        viewBinding.headerBarView.setOnBackClick {
            onBackPressed()
        }
        // 跳转个人主页
        viewBinding.layoutUserInfo.setOnClickListener {
            PersonalPageActivity.start(this, mUserId)
        }
        // 点击备注
        viewBinding.layoutRemark.setOnClickListener {
            showRemarkPopup()
        }
        // 消息屏蔽开关
        viewBinding.switchShield.setOnCheckedChangeListener { _, isChecked ->
            if (!shieldListenerEnabled) return@setOnCheckedChangeListener
            // The request is sent straight away and the switch keeps the user's new state;
            // onShieldAdded and onShieldRemoved only update roomInfo.
            updateShield(isChecked)
        }
        // 拉黑开关
        viewBinding.switchBlack.setOnCheckedChangeListener { _, isChecked ->
            if (!blackListenerEnabled) return@setOnCheckedChangeListener
            // The switch is put back at once and moves to the new state only in onBlackAdded or
            // onBlackRemoved, with the listener muted, after the request succeeds. Example:
            // tapping an unchecked switch unchecks it again and calls addBlacklist, and only a
            // successful response turns it on.
            if (isChecked) {
                viewBinding.switchBlack.isChecked = false
                addBlacklist(mUserId)
            } else {
                viewBinding.switchBlack.isChecked = true
                removeBlacklist(mUserId)
            }
        }
        // 清空聊天记录
        viewBinding.layoutClearHistory.setOnClickListener {
            showClearHistoryPopup()
        }
        viewBinding.layoutReport.setOnClickListener {
            reportUser(mUserId)
        }
        viewBinding.layoutFollow.setOnClickListener{
            // isFollowing reads the cached roomInfo, so before the first bindRoomInfo a tap is
            // treated as a follow.
            if (isFollowing()) {
               HttpUtil.followUser(this, 2, mUserId, 2)
            } else {
                HttpUtil.followUser(this, 1, mUserId, 1)
            }
        }
    }

    /**
     * 清除历史消息记录
     */
    fun showClearHistoryPopup(){
        val commonPop = CommonPopupV2(this, "清空聊天记录", "聊天记录清空后将不可恢复，确定要清空全部记录吗？", "取消", "确定")
        commonPop.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.btn_ok -> {
                        // The session id combines the target user with the login account cached in
                        // memory under nim_login_account. With no cached login, the account part
                        // is an empty string.
                        val account = AppUtil.buildSessionId(mUserId, (CacheMemoryStaticUtils.get("nim_login_account") as LoginInfo?)?.account ?: "")
                        NimMsgUtils.clearHistory(account)
                        // 通知 P2PMessageActivity 聊天记录已清空
                        EventBus.getDefault().post(ClearHistoryEvent(P2PMessageActivity::class.java))
                    }
                }
            }
        })
        XPopup.Builder(this)
            .asCustom(commonPop)
            .show()
    }


    fun showRemarkPopup() {
        // An empty id returns early because toLong below needs a numeric id; a non-numeric id
        // would throw NumberFormatException.
        if (mUserId.isEmpty()) return
        val targetId = mUserId.toLong()
        val followRemarkPopup = FollowRemarkPopup(this, targetId)
        followRemarkPopup.setOnSureClickListener {
            // Only the request is made here; this listener does not change the remark label.
            remarkText -> HttpUtil.updateRemark(this, mUserId.toLong(), remarkText)
        }
        XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(followRemarkPopup)
            .show()
    }

    fun updateShield(shield: Boolean) {
        if (shield) {
            HttpUtil.addShield(this, 0, mUserId)
        } else {
            HttpUtil.removeShield(this, 0, mUserId)
        }
    }

    /**
     * 加载房间详情，获取关注信息
     */
    fun loadRoomInfo() {
        HttpUtil.getRoomAvatarInfo(this, 0, mUserId)
    }

    /**
     * 拉黑成功回调
     */
    fun onBlackAdded() {
        ToastUtil.show("拉黑成功")
        roomInfo?.blackRelation = 1
        // Muting the listener keeps this setChecked from starting another block request. roomInfo
        // is updated too, so later reads match the switch.
        blackListenerEnabled = false
        viewBinding.switchBlack.setChecked(true)
        blackListenerEnabled = true
    }

    /**
     * 取消拉黑成功回调
     */
    fun onBlackRemoved() {
        ToastUtil.show("已移出黑名单")
        roomInfo?.blackRelation = 0
        blackListenerEnabled = false
        viewBinding.switchBlack.setChecked(false)
        blackListenerEnabled = true
    }



    /**
     * Blocks the user: neither side can message the other while it lasts.
     */
    private fun addBlacklist(userId: String) {
        // The body carries black_uid plus the common parameters from ApiRequestUtil. Only success
        // is handled, so on failure the switch stays in its reverted state.
        HttpClient.post(
            HttpUtil.buildUrlV2(ApiEndpoints.BLACKLIST_ADD_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("black_uid" to userId), true),
            object : ResponseCallback<ResponseItem<JsonElement>>(this, REQUEST_BLACK) {
                override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
                    onBlackAdded()
                }
            }
        )
    }

    private fun removeBlacklist(userId: String) {
        HttpClient.post(
            HttpUtil.buildUrlV2(ApiEndpoints.BLACKLIST_REMOVE_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("black_uid" to userId), true),
            object : ResponseCallback<ResponseItem<JsonElement>>(this, REQUEST_BLACK) {
                override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
                    onBlackRemoved()
                }
            }
        )
    }

    /**
     * Asks why the user is reported and sends the report.
     */
    private fun reportUser(userId: String) {
        if (userId.isEmpty()) return
        val reasons = resources.getStringArray(R.array.chat_report_reasons)
        // Shows the reasons as a bottom list. The picked reason's text, not its index, is posted
        // as reason together with report_uid, and only a success shows a toast.
        XPopup.Builder(this)
            .asBottomList(getString(R.string.chat_report_title), reasons, null, -1, { _, reason ->
                HttpClient.post(
                    HttpUtil.buildUrlV2(ApiEndpoints.REPORT_ADD_PATH),
                    ApiRequestUtil.addCommonParams(mutableMapOf("report_uid" to userId, "reason" to reason), true),
                    object : ResponseCallback<ResponseItem<JsonElement>>(this, REQUEST_REPORT) {
                        override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
                            ToastUtil.show(getString(R.string.chat_report_done))
                        }
                    }
                )
            }, 0, 0).show()
    }

    fun setRemark(remarkText: String) {
        viewBinding.tvRemark.text = remarkText
    }

    fun isFollowing(): Boolean {
        // Relation values 2 and 3 count as following. For example, 1 or a null roomInfo gives
        // false, which makes the follow row offer to add a follow.
        return roomInfo?.relation == 2 || roomInfo?.relation == 3
    }

    fun onFollowResult(errorType: Int) {
        // Codes 1 and 2 match the last argument the follow tap passes to HttpUtil.followUser.
        // Other codes show no toast, but the info is reloaded in every case so the button text
        // follows the server.
        when (errorType) {
            1-> ToastUtil.show("关注成功")
            2-> ToastUtil.show("已取消关注")
        }
        // 刷新状态
        loadRoomInfo()
    }

    /**
     * 屏蔽成功回调
     */
    fun onShieldAdded() {
        ToastUtil.show("消息屏蔽成功")
        // Only the cache changes; the switch already shows the state the user set.
        roomInfo?.shieldRelation = 1
    }

    /**
     * 取消屏蔽成功回调
     */
    fun onShieldRemoved() {
        ToastUtil.show("取消屏蔽成功")
        roomInfo?.shieldRelation = 0
    }

    /**
     * 绑定房间详情数据
     */
    fun bindRoomInfo(item: ResponseItem<RoomAvatarInfoBean>?) {
        // roomInfo is replaced even when data is null, which clears the cached relations while
        // leaving the views as they were.
        roomInfo = item?.data
        item?.data?.let { data ->

            // 展示关注按钮和头像
            viewBinding.layoutFollow.visibility = android.view.View.VISIBLE
            GlideImageLoader.getInstance().loadImage(this, data.userProfile?.avatar, viewBinding.ivAvatar)

            // 展示备注
            val remarkDBInfo = RemarkDBManager.getInstance()?.queryRemark(mUserId.toLong())
            if (remarkDBInfo != null ){
                viewBinding.tvRemark.text = remarkDBInfo.remark
            }
            // 展示昵称
            viewBinding.tvNickname.text = data.userProfile?.displayName

            // 初始化拉黑和屏蔽开关状态
            shieldListenerEnabled = false
            blackListenerEnabled = false
            viewBinding.switchShield.isChecked = roomInfo?.shieldRelation == 1
            viewBinding.switchBlack.isChecked = roomInfo?.blackRelation == 1
            shieldListenerEnabled = true
            blackListenerEnabled = true
            // 根据关注状态设置显隐
            if (isFollowing()) {
                viewBinding.tvFollow.text = "取消关注"
                viewBinding.tvFollow.setTextColor(ContextCompat.getColor(this, R.color.color_FE3F00))
                viewBinding.layoutRemark.visibility = android.view.View.VISIBLE
                viewBinding.remarkDivider.visibility = android.view.View.VISIBLE
            } else {
                viewBinding.tvFollow.text = "添加关注"
                viewBinding.tvFollow.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                viewBinding.layoutRemark.visibility = android.view.View.GONE
                viewBinding.remarkDivider.visibility = android.view.View.GONE
            }
        }
    }
}
