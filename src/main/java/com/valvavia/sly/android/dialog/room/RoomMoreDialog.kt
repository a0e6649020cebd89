/*
 * Shows a top-anchored room menu with the room name and ID, a banner-notification switch, a sound
 * switch and action buttons. newInstance packs the room ID, name and type into the fragment
 * arguments, and the lazy properties read them back once. onViewCreated sets the switches from
 * shared preferences. Button clicks close the dialog and then call the matching RoomMoreCallback
 * method. The banner switch sends its change through HttpUtil with this dialog as RequestListener,
 * and updateSwitch rewrites the stored notify JSON.
 */
package com.valvavia.sly.android.dialog.room

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.databinding.DialogRoomMoreBinding
import com.valvavia.sly.android.dialog.base.BaseDialogFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil

class RoomMoreDialog : BaseDialogFragment<DialogRoomMoreBinding>(), RequestListener {
    companion object {
        /**
         * These keys are shared by newInstance and the lazy properties. BLOCK_BANNER_KEY is also
         * the field name sent to HttpUtil and matched in updateSwitch.
         */
        const val ROOM_ID_KEY = "roomId"
        const val ROOM_NAME_KEY = "roomName"
        const val ROOM_TYPE_KEY = "roomType"
        const val BLOCK_BANNER_KEY = "blockBanner"
        /**
         * 创建实例
         */
        fun newInstance(roomId: String?, roomName: String?,dialogRoomType:Int): RoomMoreDialog {
            // Null ID or name is stored as-is. The lazy getters turn it into an empty string.
            val dialog = RoomMoreDialog()
            val args = Bundle().apply {
                putString(ROOM_ID_KEY, roomId)
                putString(ROOM_NAME_KEY, roomName)
                putInt(ROOM_TYPE_KEY,dialogRoomType)
            }
            dialog.arguments = args
            return dialog
        }
    }

    // ===================== 核心属性 =====================
    /** 获取房间ID - 懒加载 */
    val mRoomId: String by lazy { arguments?.getString(ROOM_ID_KEY) ?: "" }

    /** 获取房间名称 - 懒加载 */
    val mRoomName: String by lazy { arguments?.getString(ROOM_NAME_KEY) ?: "" }

    /** 获取房间类型 - 懒加载 */
    val mRoomType: Int by lazy { arguments?.getInt(ROOM_TYPE_KEY) ?: 0 }

    /**
     * 获取通知设置：获取开关状态
     */
    fun getBlockBanner(): Int {
        // Returns the stored blockBanner flag. In this dialog 0 means banners are shown, so a 0
        // result leaves bannerSwitch checked.
        val settingsString = SharedPreferenceUtil.newMessageNotify

        // 检查用户是否已登录
        if (AppUtil.currentUser == null || TextUtils.isEmpty(settingsString)) {
            // With no logged-in user or no saved settings this returns 0, so the switch shows as
            // on by default.
            return 0
        }

        // 解析JSON字符串为设置对象
        val settingsBean = GsonUtils.fromJson(settingsString, NewMessageNotifyBean::class.java)
        // Assumes the saved JSON parses to a NewMessageNotifyBean.
        return settingsBean.blockBanner

    }

    /**
     * Reads the saved JSON, sets the flag and writes it back. Any key other than BLOCK_BANNER_KEY
     * is ignored.
     */
    fun updateSwitch(switchKey: String, isChecked: Int) {
        if (switchKey == BLOCK_BANNER_KEY) {
            val settingsString = SharedPreferenceUtil.newMessageNotify

            // 检查用户是否已登录
            if (AppUtil.currentUser == null || TextUtils.isEmpty(settingsString)) {
                return
            }

            // 解析JSON字符串为设置对象
            val settingsBean = GsonUtils.fromJson(settingsString, NewMessageNotifyBean::class.java)
            // Only blockBanner changes. Every other field of the parsed bean is kept when it is
            // written back.
            settingsBean.blockBanner = isChecked
            val newMessageNotifyString = GsonUtils.toJson(settingsBean)
            SharedPreferenceUtil.newMessageNotify = newMessageNotifyString

        }
    }

    // ===================== 回调接口 =====================
    private var listener: RoomMoreCallback? = null

    /** 获取回调 */
    fun getListener(): RoomMoreCallback? = listener

    /** 设置回调 */
    fun setListener(callback: RoomMoreCallback?) {
        listener = callback
    }

    // ===================== 生命周期方法 =====================
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): DialogRoomMoreBinding {
        return DialogRoomMoreBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView() {
        super.initView()
        // The back button is pushed down by the status bar height so it sits below the bar,
        // because the window is placed at the top.
        val layoutParams: ViewGroup.MarginLayoutParams = viewBinding.ivBack.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)
        viewBinding.ivBack.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        // 设置点击与开关监听
        viewBinding.run {
            // 返回按钮
            ivBack.setOnClickListener { onBackClick(it) }

            // 外部点击区域（关闭弹窗）
            viewContainer.setOnClickListener { onOutsideClick(it) }

            // 复制ID按钮
            copyIdIv.setOnClickListener { onCopyIdClick(it) }

            // 举报按钮
            reportTv.setOnClickListener { onReportClick(it) }

            // 房间设置按钮
            roomSettingsTv.setOnClickListener { onSettingsClick(it) }

            // 禁言按钮
            muteBtn.setOnClickListener { onMuteClick(it) }

            // 退出按钮
            exitBtn.setOnClickListener { onExitClick(it) }

            // 横幅开关切换监听
            bannerSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                onBannerSwitchChanged(
                    buttonView,
                    isChecked
                )
            }

            // 音效开关切换监听
            soundSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                onSoundSwitchChanged(
                    buttonView,
                    isChecked
                )
            }
        }
    }

    override fun initViews(window: Window) {
        super.initViews(window)
        window.run {
            // A dim of 0 leaves the content behind the dialog undarkened. Taps on viewContainer
            // still close it.
            setDimAmount(0f)
            setWindowAnimations(R.style.TopToBottomAnim)
            ImmersionBar.with(this@RoomMoreDialog)
                .init()
        }
    }

    /**
     * Pins the window to the top of the screen, which matches the TopToBottomAnim window
     * animation.
     */
    override fun getGravity(): Int = Gravity.TOP

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化视图状态

        viewBinding.run {
            // The switch shows the inverse of the flag. A stored blockBanner of 1 gives an
            // unchecked switch, and 0 gives a checked one.
            bannerSwitch.isChecked =
                getBlockBanner() == 0

            soundSwitch.isChecked = SharedPreferenceUtil.isGameSoundOpen

            // 设置房间信息
            roomNameTv.text = mRoomName
            // Shows an empty ID after the label when no room ID was passed.
            roomIdTv.text = String.format("房间ID：%s", mRoomId)

            // getInt returns 0 when no type was passed, so a missing type also hides the mute row.
            if (mRoomType == 0) {
                muteContainer.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ===================== 点击事件处理 =====================
    private fun onBackClick(view: View) {
        // Uses the state-loss variant so dismissing does not throw after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    private fun onOutsideClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCopyIdClick(view: View) {
        // The copy runs only for a non-empty ID. An empty ID gives no copy and no toast.
        if (mRoomId.isNotEmpty()) {
            AppUtil.copyText(requireContext(), mRoomId)
            ToastUtil.show("ID复制成功")
        }
    }

    private fun onReportClick(view: View) {
        // The dialog is dismissed before the callback runs. With no listener set, the click only
        // closes the dialog.
        dismissAllowingStateLoss()
        listener?.onReport()
    }

    private fun onSettingsClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onSettings()
    }

    private fun onMuteClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onMute()
    }

    private fun onExitClick(view: View) {
        dismissAllowingStateLoss()
        listener?.exit()
    }

    private fun onBannerSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Inverts the switch into the server flag. Turning the switch off sends blockBanner 1, and
        // turning it on sends 0.
        if (isChecked) {
            updateBlockBanner(0)
        } else {
            updateBlockBanner(1)
        }
    }

    private fun onSoundSwitchChanged(buttonView: CompoundButton, isOpen: Boolean) {
        // The listener is told first, then the choice is saved, so the next onViewCreated reads
        // the new value.
        listener?.onSoundChanged(isOpen)
        SharedPreferenceUtil.isGameSoundOpen = isOpen
    }

    fun updateBlockBanner(blockBanner: Int) {
        // Passes this dialog as the RequestListener for the request. The 0 argument is passed as
        // given.
        HttpUtil.updateMessageNotify(this, 0, BLOCK_BANNER_KEY, blockBanner)
    }

}
