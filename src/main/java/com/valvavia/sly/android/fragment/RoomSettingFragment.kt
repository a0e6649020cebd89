/*
 * Drives a room-settings screen: it fills a form from a GameRoomBean, validates and saves it, and
 * manages a horizontal list of cover images. Data arrives through public methods such as
 * bindRoomInfo, updateCoverList and onRoomInfoLoaded, while requests go out through HttpUtil with
 * this fragment passed along. Adding a cover is a chain: tapping the upload entry asks for storage
 * permission, opens a picker, and the pick and crop results come back as EventMessage events that
 * onReceiveEvent turns into cropImage and then uploadCover. The cover adapter's lastPosition is
 * the shared selection state read when saving.
 */
package com.valvavia.sly.android.fragment

import android.annotation.SuppressLint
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.valvavia.analytics.android.sdk.util.Base64Coder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.CoverAdapter
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.databinding.FragmentRoomSettingBinding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.CoverInfoAttachPopup
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.ToastUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.MimeType
import listener.OnViewClickListener
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.engine.PickerImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * Handles only the save button's clicks itself; the other views get their own listeners in
 * initListeners.
 */
class RoomSettingFragment : VbBaseFragment<FragmentRoomSettingBinding>(), View.OnClickListener {

    var mOnClickListener: OnMyClickListener? = null
    /**
     * Last room response bound by bindRoomInfo; saving reads the game id from it (0 when absent)
     * and the room mode, and onRoomInfoLoaded replaces its room part.
     */
    private var gameRoom: GameRoomBean? = null

    /**
     * Created on first use, when bindRoomInfo attaches it or updateCoverList fills it. An entry
     * with id -1 is the upload slot, status 0 marks a cover under review, and lastPosition holds
     * the selected row, -1 meaning none.
     */
    private val coverAdapter: CoverAdapter by lazy {
        CoverAdapter(R.layout.cover_item_view, ArrayList(), true).apply {
            addChildClickViewIds(R.id.delete_cover_img, R.id.preview_cover_img)
            // On an item tap, the upload slot starts the permission and picker chain, a cover
            // under review only shows a toast, and any other cover toggles the selection.
            setOnItemClickListener { adapter, view, position ->
                val coverBean = data[position]
                if (coverBean.id == -1) {
                    requestStoragePermission()
                } else {
                    // 封面审核中
                    if (coverBean.status == 0) {
                        ToastUtil.show("封面审核中，不支持选择哦~")
                    } else {
                        // Tapping the selected cover again clears the selection; e.g. tapping row
                        // 1 twice leaves lastPosition at -1. The full refresh redraws both the old
                        // and the new row.
                        lastPosition = if (lastPosition == position) -1 else position
                        notifyDataSetChanged()
                    }
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.delete_cover_img -> {
                        // Deletion only happens after the dialog's confirm button; the id is read
                        // from data at that moment, using the position captured when the delete
                        // icon was tapped.
                        CommonPopupV2(
                            context = requireContext(),
                            title = "温馨提示",
                            content = "封面删除后不可恢复，下次需重新审核，确定要删除当前封面吗？",
                            cancelStr = "取 消",
                            confirmStr = "确 定"
                        ).setOnMyClickListener(object : OnViewClickListener() {
                            override fun onViewClick(v: View?) {
                                when (v?.id) {
                                    R.id.btn_ok -> {
                                        removeCover(data[position].id)
                                    }
                                }
                            }
                        }).showPopup()
                    }
                    R.id.preview_cover_img -> {
                        val bean = data[position]
                        AppUtil.previewImages(
                            activity as SlyActivity, urls = mutableListOf(
                                bean.coverImgUrl
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Notified by onRoomInfoLoaded with the fresh room info, which may be null when the response
     * or its data is missing.
     */
    var roomInfoCallback: ((GameRoomBean.RoomInfoBean?) -> Unit)? = null

    companion object {
        /**
         * These request codes tag the pick and crop results; onReceiveEvent tells them apart by
         * this value, so the two must differ.
         */
        const val REQUEST_PICK_IMAGE = 20481
        const val REQUEST_CROP_IMAGE = 20482
        const val ROOM_ID_KEY = "room_id"

        /**
         * The room id travels in the arguments under ROOM_ID_KEY; fetchRoomInfo sends no request
         * when it is null.
         */
        fun newInstance(roomId: String?): RoomSettingFragment {
            val fragment = RoomSettingFragment()
            val args = Bundle()
            args.putString(ROOM_ID_KEY, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initListeners() {
        super.initListeners()
        binding?.roomNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Shows the clear icon only while the name field has text; e.g. after
            // clearRoomNameInput empties the field, the icon is hidden again.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(binding?.roomNameEdit?.text.toString())) {
                    binding?.clearRoomNameImg?.visibility = View.GONE
                } else {
                    if (!TextUtils.isEmpty(binding?.roomNameEdit?.text.toString())) {
                        binding?.clearRoomNameImg?.visibility = View.VISIBLE
                    }
                }
            }
        })

        binding?.clearRoomNameImg?.setOnClickListener { view -> clearRoomNameInput(view) }

        binding?.coverInfoImg?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                CoverInfoAttachPopup(requireContext()).showAt(v)
            }
        })

        binding?.saveBtn?.setOnClickListener(this)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // The room request is sent as soon as data is initialised; the form fields are filled by
        // bindRoomInfo, not here.
        fetchRoomInfo()
    }

    fun bindRoomInfo(response: ResponseItem<GameRoomBean>) {
        gameRoom = response.data
        binding?.roomNameEdit?.setText(gameRoom?.room?.roomName)
        // The password is kept Base64 encoded: it is decoded for display, and getEncodedPassword
        // encodes it again on save. A null password leaves the field unchanged.
        gameRoom?.room?.password?.let {
            binding?.passwordEdit?.setText(Base64Coder.decodeString(it))
        }
        binding?.welcomeMsgEdit?.setText(gameRoom?.room?.welcomeMsg)
        // A missing isShow counts as visible, so the checkbox starts checked.
        binding?.showRoomCheckbox?.isChecked = (gameRoom?.room?.isShow ?: 1) == 1

        // Only when isShowCoverImg is 1 is the cover list set up and requested; otherwise the
        // section stays hidden and the adapter is never attached.
        val isShow = gameRoom?.room?.isShowCoverImg == 1
        if (isShow) {
            binding?.coverLayout?.visibility = View.VISIBLE
            binding?.coverRecyclerView?.let {
                it.setHasFixedSize(true)
                it.isNestedScrollingEnabled = false
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = coverAdapter
            }
            loadCoverList()
        } else {
            binding?.coverLayout?.visibility = View.GONE
        }
    }

    fun updateCoverList(coverListResponse: ResponseItem<List<CoverBean>>?) {
        // A null response or null data starts from an empty list; the upload slot is added below.
        val mutableCoverList = coverListResponse?.data?.toMutableList() ?: mutableListOf()

        var isAllCoverMatched = true
        coverAdapter.lastPosition = -1

        // A single pass: any cover under review (status 0, not the upload slot) blocks adding an
        // upload slot, and a cover with status 2 becomes the selection; if several have status 2,
        // the last one wins.
        mutableCoverList.forEachIndexed { index, cover ->
            // 存在审核中的封面时不再添加上传入口
            if (cover.status == 0 && cover.id != -1) {
                isAllCoverMatched = false
            }

            // 选中状态为 2 的封面
            if (cover.status == 2) {
                coverAdapter.lastPosition = index
            }
        }

        // An upload slot is appended only when nothing is under review and the list is shorter
        // than the limit parsed from CacheDoubleStaticUtils.getString. Example with a limit of 3: covers of status 1 and 2
        // give lastPosition 1 and a third, upload, item; with a status 0 cover present, no slot is
        // added.
        if (isAllCoverMatched && mutableCoverList.size < CacheDoubleStaticUtils.getString("upload_cover_max_num", "3").toInt()) {
            mutableCoverList.add(
                CoverBean(
                    id = -1
                )
            )
        }

        coverAdapter.setList(mutableCoverList)
    }

    private fun onStoragePermissionResult(granted: Boolean, denied: List<String?>, forever: List<String?>) {
        // The ask is recorded whether or not the user grants; only a grant moves on to the picker.
        AppUtil.markStoragePermissionAsked()
        if (granted) {
            openImagePicker()
        } else {
            ToastUtil.show(resources.getString(R.string.permission_storage))
        }
    }

    fun requestStoragePermission() {
        // When PermissionX.isGranted is true for both storage permissions, the explanatory float dialog is skipped;
        // otherwise it is shown first. The request below runs in both cases and reports to
        // onStoragePermissionResult.
        if (PermissionX.isGranted(
                context as SlyActivity,
                "android.permission.READ_EXTERNAL_STORAGE"
            ) && PermissionX.isGranted(
                context as SlyActivity,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) {
            // 存储权限申请过且允许了
        } else {
            val desc_title = resources.getString(R.string.permission_storage_float_title)
            val desc = resources.getString(R.string.permission_storage_float_desc)
            AppUtil.showPermissionTip(desc_title, desc)
        }
        PermissionX.init(context as SlyActivity)
            .permissions(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .request { granted, denied, forever ->
                onStoragePermissionResult(granted, denied, forever)
            }
    }

    private fun openImagePicker() {
        // The picker is limited to images, and its result comes back under REQUEST_PICK_IMAGE,
        // which onReceiveEvent passes on to cropImage.
        Matisse.from(
            requireActivity()
        ).choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula)
            .countable(false)
            .captureStrategy(CaptureStrategy(
                true,
                requireActivity().packageName + ".fileprovider",
                "capture"
            ))
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .originalEnable(true)
            .maxOriginalSize(10)
            .imageEngine(PickerImageEngine())
            .forResult(REQUEST_PICK_IMAGE)
    }

    private fun cropImage(origin: Uri) {
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        options.setCircleDimmedLayer(false)
        options.setShowCropFrame(true)

        // Output goes to the app's external cache dir, named from TimeUtils.date2String of the current time with
        // a .jpg suffix.
        val destination = Uri.fromFile(
            File(
                requireActivity().externalCacheDir, String.format(
                    "%s.jpg",
                    TimeUtils.date2String(Date())
                )
            )
        )

        // The crop is fixed to 16:9 and capped at 576 by 324, which is itself 16:9; the result
        // returns under REQUEST_CROP_IMAGE.
        UCrop.of(origin, destination)
            .withAspectRatio(16f, 9f)
            .withMaxResultSize(576, 324)
            .withOptions(options)
            .start(requireActivity(), REQUEST_CROP_IMAGE)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Checks run in order and stop at the first failure: empty name, special characters,
            // then password. The password must be empty or exactly four digits, so "1234" passes
            // while "123" or "12a4" is rejected.
            R.id.save_btn -> {
                if (TextUtils.isEmpty(binding?.roomNameEdit?.text)) {
                    ToastUtil.show("请输入房间名称")
                    return
                }
                if (AliPayUtil.containsIllegalChars(
                        binding?.roomNameEdit?.text.toString()
                    )
                ) {
                    ToastUtil.show("房间名称中不能包含\\ / : * ? \" < > | ;特殊字符")
                    return
                }
                val pwStr: CharSequence = binding?.passwordEdit?.text ?: ""
                if (!TextUtils.isEmpty(pwStr) && (!TextUtils.isDigitsOnly(pwStr) || pwStr.length != 4)) {
                    ToastUtil.show(resources.getString(R.string.room_pw_hint))
                    return
                }
                // The request carries the game id from the bound room (0 if none), the form
                // values, the encoded password and the selected cover id.
                val mode = gameRoom?.room?.mode ?: return
                HttpUtil.saveRoom(
                    this,
                    gameRoom?.game?.id ?: 0L,
                    mode,
                    getRoomName(),
                    getWelcomeMsg(),
                    getEncodedPassword(),
                    isRoomVisible(),
                    getSelectedCoverId()
                )
            }
        }
    }

    private fun getSelectedCoverId() : Int {
        // With no selection lastPosition is -1, so the lookup fails and 0 is sent as the cover id;
        // the same happens if the list is shorter than the stored position.
        return try {
            coverAdapter.data[coverAdapter.lastPosition].id
        } catch (e: Exception) {
            0
        }
    }

    private fun getRoomName() : String {
       return binding?.roomNameEdit?.text.toString()
    }

    private fun getWelcomeMsg() : String {
        return binding?.welcomeMsgEdit?.text.toString()
    }

    private fun getEncodedPassword() : String {
        // A missing field or binding becomes an empty string before encoding.
        val passwordText = (binding?.passwordEdit?.text ?: "").toString()
        return Base64Coder.encodeString(passwordText)
    }

    private fun isRoomVisible() : Boolean {
        // Defaults to visible when the binding is gone.
        return binding?.showRoomCheckbox?.isChecked ?: true
    }

    private fun uploadCover(path: String) {
        HttpUtil.uploadCover(this, path)
    }

    private fun removeCover(coverId: Int) {
        HttpUtil.deleteCover(this, coverId)
    }

    private fun loadCoverList() {
        HttpUtil.getCoverList(this)
    }

    private fun fetchRoomInfo() {
        arguments?.let {
            it.getString(ROOM_ID_KEY)?.let { roomId ->
                HttpUtil.getRoomInfo(this, roomId)
            }
        }
    }

    fun onRoomInfoLoaded(roomInfoResponse: ResponseItem<GameRoomBean.RoomInfoBean>?) {
        // If no room was bound yet, gameRoom is null and nothing is stored, but the callback still
        // fires.
        gameRoom?.room = roomInfoResponse?.data
        roomInfoCallback?.invoke(roomInfoResponse?.data)
    }

    fun onCoverUpdated(response: ResponseItem<JsonObject>?) {
        // Reloads the whole cover list rather than patching the adapter, so what is shown comes
        // from a fresh request.
        loadCoverList()
    }

    fun onCoverRemoved(response: ResponseItem<JsonObject>?) {
        loadCoverList()
    }

    fun onImageUrlReceived(imageUrlResponse: ResponseItem<JsonObject>?) {
        imageUrlResponse?.data?.let {
            // Expects a string field imgUrl in the response data and hands it to
            // HttpUtil.saveCover.
            val imgUrl = it.get("imgUrl").asString
            HttpUtil.saveCover(this, imgUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.iTag("RoomSettingFragment", "onHiddenChanged=$hidden")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(message: EventMessage) {
        LogUtils.iTag("RoomSettingFragment", "onReceiveEvent event.code = ${message.code}")
        when (message.code) {
            "EVENT_ON_ACTIVITY_RESULT" -> {
                val result = message.data as? Pair<*, *>
                when (result?.first) {
                    REQUEST_PICK_IMAGE -> {
                        val data = result?.second as? Intent
                        val urls = Matisse.obtainResult(data)
                        // Only the first picked item is cropped.
                        val originUri = urls[0] as Uri
                        cropImage(originUri)
                    }
                    REQUEST_CROP_IMAGE -> {
                        val data = result?.second as? Intent
                        val croppedFile = data?.let { UCrop.getOutput(it) }
                        // The upload takes the local path of the cropped file; a missing Intent or
                        // output skips the upload.
                        val avatarUrl = croppedFile?.path
                        avatarUrl?.let { uploadCover(it) }
                    }
                }
            }
            "EVENT_UPDATE_ROOM_INFO" -> {
               // Room info is requested again using the id in the arguments.
               fetchRoomInfo()
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentRoomSettingBinding {
        return FragmentRoomSettingBinding.inflate(inflater, container, attachToParent)
    }

    private fun clearRoomNameInput(v: View) {
        binding?.roomNameEdit?.setText("")
    }
}
