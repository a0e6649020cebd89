/*
 * Builds the form for opening a room: name, optional four-digit password, list visibility, room
 * type, game mode and an optional cover image. initData registers on EventBus and calls
 * loadRoomInfo, which passes the game id from the arguments to HttpUtilV2.fetchRoomParams;
 * handleRoomInfo then fills the form or shows a popup for the error code. Covers take a longer
 * path: the add tile asks for storage permission, opens Matisse, then UCrop; both results come
 * back as EventBus events before the upload. Upload and delete replies reload the list through
 * handleCoverList. The start button checks the input, then forwards the click to clickListener,
 * and the host reads the choices back through the getter methods.
 */
package com.valvavia.sly.android.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.permissionx.guolindev.PermissionX
import com.valvavia.analytics.android.sdk.util.Base64Coder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.adapter.CoverAdapter
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.bean.room.RoomParamBean
import com.valvavia.sly.android.databinding.FragmentOpenRoomBinding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.CoverInfoAttachPopup
import com.valvavia.sly.android.dialog.MinorPopup
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.dialog.YouthPayPopup
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.PickerImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.ArrayList
import java.util.Date
import listener.OnViewClickListener
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener only for the start button, which is wired to this fragment in
 * initView.
 */
class OpenRoomFragment : VbBaseFragment<FragmentOpenRoomBinding>(), View.OnClickListener {

    companion object {
        /**
         * Both request codes start Matisse or UCrop and are then matched in onReceiveEvent, so
         * they must stay different from each other.
         */
        const val REQUEST_CODE_MATISSE  = 28673

        const val REQUEST_CODE_UCROP = 28674

        /**
         * Argument key written by newInstance and read by loadRoomInfo.
         */
        const val GAME_ID_KEY   = "game_id"

        /**
         * The game id goes into the arguments Bundle, so the framework restores it when it
         * recreates the fragment.
         */
        fun newInstance(gameId: Long): OpenRoomFragment {
            val fragment = OpenRoomFragment()
            val bundle = Bundle()
            bundle.putLong(GAME_ID_KEY, gameId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the last reply that handleRoomInfo received with errcode 0.
     */
    var roomParam: RoomParamBean? = null

    /**
     * roomMode2, roomMode4 and roomMode16 are filled by handleRoomInfo from roomModes, keyed by
     * mode; the mode and type tabs show their desc.
     */
    var roomMode2: RoomParamBean.RoomModeBean? = null

    var roomMode4: RoomParamBean.RoomModeBean? = null

    var roomMode16: RoomParamBean.RoomModeBean? = null

    /**
     * lastPosition is the selected cover index, or -1 for none; an item with id -1 is the add tile
     * that handleCoverList appends.
     */
    val coverAdapter: CoverAdapter by lazy {
        CoverAdapter(R.layout.cover_item_view, mutableListOf(), true).apply {
            // 设置子 View 的点击事件
            addChildClickViewIds(R.id.delete_cover_img, R.id.preview_cover_img)
            // item 和 child 的点击事件处理
            setOnItemClickListener { _, _, position ->
                // 处理 item 点击
                val bean = data[position]
                // A tap on the add tile starts the permission flow, and a cover with status 0
                // can't be chosen. Any other tap toggles the selection. For example, with
                // lastPosition 1, tapping position 1 gives -1 and tapping position 2 gives 2.
                if (bean.id == -1) {
                    // 点击了 “添加封面” 按钮
                    requestStoragePermission()
                } else if (bean.status == 0) {
                    ToastUtil.show("封面审核中，不支持选择哦~")
                } else {
                    // 再次点击，取消选择
                    lastPosition = if (lastPosition == position) -1 else position
                    // Redraws every item so that both the old selection and the new one update.
                    notifyDataSetChanged()
                }
            }
            // Child views registered through addChildClickViewIds: the delete and preview icons on
            // each cover.
            setOnItemChildClickListener { _, view, position ->
                // 处理子控件点击
                when (view.id) {
                    // The delete needs confirming in a popup, and only btn_ok sends it;
                    // onCoverDeleteResult then reloads the list.
                    R.id.delete_cover_img -> {
                        // 点击封面的删除按钮
                        CommonPopupV2(requireContext(), "", "封面删除后不可恢复，下次需重新审核，确定要删除当前封面吗？", "", "")
                            .setOnMyClickListener(object : OnViewClickListener() {
                                override fun onViewClick(v: View?) {
                                    if (v?.id == R.id.btn_ok) {
                                        // 点击了确定按钮
                                        deleteCoverById(data[position].id)
                                    }
                                }
                            }).showPopup()
                    }
                    // Opens a single-image preview of the tapped cover's coverImgUrl.
                    R.id.preview_cover_img -> {
                        // 预览封面大图
                        val urls: MutableList<String> = ArrayList()
                        urls.add(data[position].coverImgUrl)
                        AppUtil.previewImages(activity as SlyActivity, urls = urls)
                    }
                }
            }
        }
    }

    /**
     * Receives the start button click after onClick has checked the input; it is set by the host
     * through setMOnClickListener.
     */
    private var clickListener : OnMyClickListener? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentOpenRoomBinding = FragmentOpenRoomBinding.inflate(inflater, container, attachToRoot)

    override fun initView() {
        super.initView()

        // Shows the clear icon only while the name field holds text.
        binding?.roomNameEdit?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty("${binding?.roomNameEdit?.text}")) {
                    binding?.clearNameImg?.visibility = View.GONE
                } else if (!TextUtils.isEmpty("${binding?.roomNameEdit?.text}")) {
                    binding?.clearNameImg?.visibility = View.VISIBLE
                }
            }
        })

        // The two type tabs exclude each other through isSelected, which getRoomType reads. The
        // normal tab leaves modeDescText as it is.
        binding?.roomTypeNormalText?.setOnClickListener {
            binding?.roomTypeSpecialText?.isSelected = false
            binding?.roomTypeNormalText?.isSelected = true

        }

        // Selecting the special type shows the desc of the mode 16 entry.
        binding?.roomTypeSpecialText?.setOnClickListener {
            binding?.roomTypeSpecialText?.isSelected = true
            binding?.roomTypeNormalText?.isSelected = false

            binding?.modeDescText?.text = roomMode16?.desc
        }

        // The mode tabs exclude each other as well. getSelectedMode returns 2 when the two tab is
        // selected and 4 otherwise.
        binding?.modeTwoText?.setOnClickListener {
            binding?.modeTwoText?.isSelected = true
            binding?.modeFourText?.isSelected = false

            binding?.modeDescText?.text = roomMode2?.desc
        }

        binding?.modeFourText?.setOnClickListener {
            binding?.modeTwoText?.isSelected = false
            binding?.modeFourText?.isSelected = true

            binding?.modeDescText?.text = roomMode4?.desc
        }

        // 清空房间名称
        binding?.clearNameImg?.setOnClickListener {
            binding?.roomNameEdit?.setText("")
        }

        // 封面说明
        binding?.coverInfoImg?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(p0: View?) {

                CoverInfoAttachPopup(requireContext()).showAt(p0)
            }
        })

        // Sends start button clicks to onClick for checking.
        binding?.startRelay?.setOnClickListener(this)

        // Builds the agreement line with a clickable green span that opens the live agreement page
        // in WebViewActivity.
        SpanUtils.with(binding?.agreementText).append("开启视为同意")
            .append("")
            .setClickSpan(resources.getColor(R.color.green_agree_color), false) {
                WebViewActivity.start(context as Activity, HttpUtil.buildUrl("/agreement/live"), "")
            }.create()
    }

    /**
     * The registration made here is undone in onDestroyView.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        loadRoomInfo()
    }

    /**
     * Checks run in order and stop at the first failure: an empty name, then illegal characters,
     * then the password. A password may be empty; otherwise it must be exactly four digits. For
     * example, "0123" passes, while "12a4" and "12345" show room_pw_hint. Clicks from other views
     * skip the checks.
     */
    override fun onClick(p0: View?) {
        if (p0?.id == R.id.start_relay) {
            if (TextUtils.isEmpty(binding?.roomNameEdit?.text)) {
                ToastUtil.show("")
                return
            }
            if (AliPayUtil.containsIllegalChars("${binding?.roomNameEdit?.text}")) {
                ToastUtil.show("房间名称中不能包含\\ / : * ? \" < > | ;特殊字符")
                return
            }

            // 检查是否设置四位数字房间密码
            val password = "${binding?.roomPasswordEdit?.text ?: ""}"
            if (!TextUtils.isEmpty(password)
                && (!TextUtils.isDigitsOnly(password) || password.length != 4)) {
                ToastUtil.show(resources.getString(R.string.room_pw_hint))
                return
            }
        }
        clickListener?.onClick(p0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. Activity results arrive as a Pair of request code and Intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(eventMessage: EventMessage) {
        LogUtils.iTag("OpenRoomFragment", "onReceiveEvent event.code = ${eventMessage.code}")

        when (eventMessage.code) {
            "EVENT_ON_ACTIVITY_RESULT" -> {
                // 接收到系统 Activity 结果的回调，处理后续相关逻辑
                val pair = eventMessage.data as? Pair<*, *>

                when (pair?.first as? Int) {
                    // Takes the first picked image and sends it to be cropped.
                    REQUEST_CODE_MATISSE -> {
                        val data = pair.second as? Intent
                        val urls = Matisse.obtainResult(data)
                        val imageUri = urls[0] as Uri
                        cropImage(imageUri)
                    }
                    // Uploads the cropped file only when UCrop returned an output Uri that has a
                    // path.
                    REQUEST_CODE_UCROP -> {
                        val data = pair.second as? Intent

                        val resultUri = data?.let { UCrop.getOutput(it) }
                        resultUri?.path?.let {
                            uploadCoverImage(it)
                        }
                    }
                }
            }
            "EVENT_UPDATE_ROOM_INFO" -> {
                // Another screen asked for a refresh, so the room parameters are fetched again.
                loadRoomInfo()
            }
        }
    }

    // 加载房间信息
    fun loadRoomInfo() {
        // Without arguments there is no game id, so nothing is requested.
        val bundle = arguments ?: return
        val gameId = bundle.getLong(GAME_ID_KEY)
        HttpUtilV2.fetchRoomParams(this, gameId)
    }

    // 处理封面信息
    fun handleCoverList(response: ResponseItem<List<CoverBean>>?) {
        // A null response gives an empty list. The add tile is appended unless a real cover has
        // status 0 or the count has reached upload_cover_max_num, which defaults to "3". For
        // example, two covers with neither at status 0 become three items, the last being the add
        // tile. A cover with status 2 is preselected, and if several have it the last one wins.
        val coverList : MutableList<CoverBean> = response?.data?.toMutableList() ?: mutableListOf()
        var shouldAddAddButton = true
        coverAdapter.lastPosition = -1
        for ((index, v) in coverList.withIndex()) {
            if (v.status == 0 && v.id != -1) {
                // 有封面正在审核中，不再添加 "添加封面" 按钮
                shouldAddAddButton = false
            }
            if (v.status == 2) {
                // 状态为 2 的封面默认选中
                coverAdapter.lastPosition = index
            }
        }
        if (shouldAddAddButton && coverList.size < CacheDoubleStaticUtils.getString("upload_cover_max_num", "3").toInt()) {
            // "添加封面" 按钮添加至末尾
            coverList.add(CoverBean(id = -1))
        }
        coverAdapter.setList(coverList)
    }

    /**
     * Reads imgUrl from the upload reply and passes it to HttpUtil.saveCover; with null data
     * nothing happens.
     */
    fun handleUploadResponse(response: ResponseItem<JsonObject>?) {
        val data = response?.data ?: return
        HttpUtil.saveCover(this, data.get("imgUrl").asString)
    }

    /**
     * errcode 0 fills the form. The listed codes open the matching popup on the top activity, and
     * any other code shows errmsg.
     */
    fun handleRoomInfo(response: ResponseItem<RoomParamBean>) {
        when (response.errcode) {
            0 -> {
                // 请求房间信息成功
                // 保存房间信息
                roomParam = response.data

                // 处理房间信息
                roomParam?.roomModes?.forEach {
                    when (it.mode) {
                        2 -> {
                            roomMode2 = it
                        }
                        4 -> {
                            roomMode4 = it
                        }
                        16 -> {
                            roomMode16 = it
                        }
                    }
                }

                // The special type is offered only when a mode 16 entry exists. The password
                // arrives Base64-encoded and is decoded for the field; getOnClick encodes it
                // again.
                binding?.roomTypeSpecialText?.visibility = if (roomMode16 != null) View.VISIBLE else View.GONE

                // 房间名称
                binding?.roomNameEdit?.setText(roomParam?.roomName)
                // 房间密码
                binding?.roomPasswordEdit?.setText(Base64Coder.decodeString(roomParam?.password ?: ""))
                // 是否在房间列表中显示
                val showState = roomParam?.isShow() ?: 1
                // A missing isShow() value counts as 1, so the box starts checked.
                binding?.showRoomCheckBox?.isChecked = showState == 1

                // 选择房间类型
                if (roomParam?.type == 2) {
                    // callOnClick runs the tab listeners, so selection and description stay
                    // consistent; type 2 selects special and any other value selects normal.
                    binding?.roomTypeSpecialText?.callOnClick()
                } else {
                    binding?.roomTypeNormalText?.callOnClick()
                }

                // 选择游戏模式
                when (roomParam?.mode) {
                    // Modes 2 and 4 select their tab, and any other value falls back to the two
                    // tab.
                    2 -> {
                        binding?.modeTwoText?.callOnClick()
                    }
                    4 -> {
                        binding?.modeFourText?.callOnClick()
                    }
                    else -> {
                        binding?.modeTwoText?.callOnClick()
                    }
                }

                // 封面信息
                if (roomParam?.isShowCoverImg() == 1) {
                    // The cover list is set up and loaded only when isShowCoverImg() returns 1;
                    // otherwise the whole section is hidden.
                    binding?.coverLayout?.visibility = View.VISIBLE
                    binding?.coverRecyclerView?.let { recyclerView ->
                        recyclerView.setHasFixedSize(true)
                        // 禁用 RecyclerView 的嵌套滑动
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                            LinearLayoutManager.HORIZONTAL, false)
                        recyclerView.adapter = coverAdapter
                    }
                    loadCoverList()
                } else {
                    binding?.coverLayout?.visibility = View.GONE
                }
            }
            // These two codes go to showFaceCertifyPopup on the top activity, tagged "gameRelay",
            // and only if that activity is a SlyActivity.
            20156, 20157 -> {
                (ActivityUtils.getTopActivity() as? SlyActivity)?.showFaceCertifyPopup(response.errcode, "gameRelay")
            }
            // The popup takes msg and remark from the response data.
            20151, 20152, 20153 -> {
                // 青少年防沉迷
                MinorPopup(ActivityUtils.getTopActivity(), 0, response.data?.msg, response.data?.remark).showPopup()
            }
            // Shows YouthPayPopup with the msg from the response data.
            20154 -> {
                YouthPayPopup(ActivityUtils.getTopActivity(), response.data?.msg).showPopup()
            }
            // Shows the real-name verification popup on the top activity.
            20150 -> {
                // 未经过实名认证
                RealNameAuthPopup(ActivityUtils.getTopActivity()).showPopup()
            }
            else -> {
                ToastUtil.show(response.errmsg)
            }
        }
    }

    /**
     * 是否在房间列表中显示
     */
    fun isShowRoom(): Boolean {
        // Returns true when the view binding is gone.
        return binding?.showRoomCheckBox?.isChecked ?: true
    }

    /**
     * 获取选中的封面 id
     */
    fun getSelectedCoverId(): Int {
        // When no cover is selected, lastPosition is -1, the indexing throws, and 0 is returned.
        // For example, lastPosition 0 gives the first cover's id.
        return try {
            coverAdapter.data[coverAdapter.lastPosition].id
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 获取房间类型
     */
    fun getRoomType(): Int {
        // Returns 2 for the special tab, else 0.
        return if (binding?.roomTypeSpecialText?.isSelected == true) {
            2
        } else {
            0
        }
    }

    /**
     * 获取选中的游戏模式
     */
    fun getSelectedMode(): Int {
        return if (binding?.modeTwoText?.isSelected == true) {
            2
        } else {
            4
        }
    }

    /**
     * 获取 room name
     */
    fun getRoomName(): String {
        return "${binding?.roomNameEdit?.text}"
    }

    /**
     * 获取 base64 password
     */
    fun getOnClick(): String {
        // The host gets the password Base64-encoded, matching the decoding in handleRoomInfo.
        return Base64Coder.encodeString((binding?.roomPasswordEdit?.text ?: "").toString())
    }

    /**
     * 上传封面图片
     */
    fun uploadCoverImage(path: String) {
        // Passes this fragment and the cropped file path to HttpUtil.uploadCover.
        HttpUtil.uploadCover(this, path)
    }

    /**
     * 获取封面列表
     */
    fun loadCoverList() {
        // Passes this fragment to HttpUtil.getCoverList.
        HttpUtil.getCoverList(this)
    }

    /**
     * 删除封面
     */
    fun deleteCoverById(coverId: Int) {
        // Passes this fragment and the cover id to HttpUtil.deleteCover.
        HttpUtil.deleteCover(this, coverId)
    }

    /**
     * 删除封面请求返回
     */
    fun onCoverDeleteResult(response: ResponseItem<JsonObject>?) {
        // Reloads the cover list without reading the reply, so the adapter matches the server.
        loadCoverList()
    }

    /**
     * 上传封面请求返回
     */
    fun onCoverUploadResult(response: ResponseItem<JsonObject>?) {
        // Reloads the list without reading the reply, which shows the new cover and, if it is
        // under review, removes the add tile.
        loadCoverList()
    }

    fun getMOnClickListener(): OnMyClickListener? {
        return clickListener
    }

    fun setMOnClickListener(clickListener: OnMyClickListener?) {
        this.clickListener = clickListener
    }

    // 裁剪图片
    fun cropImage(imageUri: Uri) {
        // The crop is fixed at 16:9 and limited to 576 by 324, where both sides equal 36 times the
        // ratio. The output file goes in the external cache directory, named from the current
        // time. UCrop is started from the activity with REQUEST_CODE_UCROP, and onReceiveEvent
        // matches that code.
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        options.setCircleDimmedLayer(false)
        options.setShowCropFrame(true)
        UCrop.of(
            imageUri,
            Uri.fromFile(File(requireActivity().externalCacheDir, String.format("%s.jpg", TimeUtils.date2String(Date()))))
        )
            .withAspectRatio(16F, 9F)
            .withMaxResultSize(576, 324)
            .withOptions(options)
            .start(requireActivity(), REQUEST_CODE_UCROP)
    }

    fun requestStoragePermission() {
        // 申请存储读写权限
        val activity = context as SlyActivity
        // If either storage permission is missing, an explanation tip shows while the system asks.
        // The callback hides it whatever the outcome.
        if (!PermissionX.isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || !PermissionX.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 未开启存储权限时显示权限说明浮窗
            val title: String = resources.getString(R.string.permission_storage_float_title)
            val desc: String = resources.getString(R.string.permission_storage_float_desc)
            AppUtil.showPermissionTip(title, desc)
        }
        // The request is made even when both permissions are already granted, and only a full
        // grant opens the picker.
        PermissionX.init(activity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                AppUtil.hidePermissionTip()
                if (allGranted) {
                    // 选择上传图片，也就是添加新的封面
                    openImagePicker()
                } else {
                    ToastUtil.show(resources.getString(R.string.permission_storage))
                }
            }
    }

    /**
     * The picker allows one image and no camera capture, and it returns under REQUEST_CODE_MATISSE
     * for onReceiveEvent.
     */
    fun openImagePicker() {
        // 打开图片选择器
        Matisse.from(requireActivity())
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula)
            .countable(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    requireActivity().packageName + ".fileprovider",
                    ""
                )
            )
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .originalEnable(true)
            .maxOriginalSize(10)
            .imageEngine(PickerImageEngine())
            .forResult(REQUEST_CODE_MATISSE)
    }
}
