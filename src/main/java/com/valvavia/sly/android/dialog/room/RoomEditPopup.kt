/*
 * Full-screen popup that loads one room by id and lets the user edit its name, welcome notice,
 * four-digit password, public flag and cover before saving it back through HttpUtil. Opening it
 * runs onCreate, which wires the views and calls initCoverList, which fetches room info that
 * bindRoomInfo copies into the fields. Covers come from a pick, crop and upload chain whose
 * activity results reach onReceiveEvent as EventMessage pairs. gameRoom and
 * coverAdapter.lastPosition are the shared state that saveRoom later reads; onRoomInfoResult
 * updates gameRoom and reports the new room to the caller.
 */
package com.valvavia.sly.android.dialog.room

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.valvavia.analytics.android.sdk.util.Base64Coder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.CoverAdapter
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.CoverInfoAttachPopup
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.ToastUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.engine.PickerImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.MimeType
import listener.OnViewClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.util.Date

/**
 * roomId is passed unchanged to HttpUtil.getRoomInfo, and onEditSuccess receives whatever room
 * data onRoomInfoResult gets, which may be null.
 */
class RoomEditPopup(context: Context, private val roomId: String?, private val onEditSuccess: ((GameRoomBean.RoomInfoBean?) -> Unit)? = null) :
    FullScreenPopupView(context), RequestListener {
    /**
     * Built lazily, so it exists by the first time initCoverList or updateCoverList touches it;
     * the list starts empty until cover data arrives.
     */
    private val coverAdapter by lazy {
        CoverAdapter(R.layout.cover_item_view, arrayListOf<CoverBean>())
            .apply {
                addChildClickViewIds(
                    R.id.delete_cover_img,
                    R.id.preview_cover_img,
                )
                setOnItemClickListener { adapter, view, position ->
                    val coverBean = data.get(position)
                    // A tap on the entry with id -1 starts the image chain instead of selecting,
                    // and a tap on a cover in status 0 only shows a toast, so lastPosition only
                    // ever points at a selectable cover.
                    if (coverBean.id == -1) {
                        getImageWithPhoto()
                    } else if (coverBean.status == 0) {
                        ToastUtil.show("封面审核中，不支持选择哦~")
                    } else {
                        // A second tap on the selected cover clears the selection; for example,
                        // tapping position 1 twice leaves lastPosition at -1, and roomCoverId then
                        // falls back to 0.
                        lastPosition = if (lastPosition == position) {
                            -1
                        } else {
                            position
                        }
                        notifyDataSetChanged()
                    }
                }
                setOnItemChildClickListener{apater,view,position->
                    when(view.id){
                        R.id.delete_cover_img->{
                            // Deletion happens only after confirmation in the dialog, and the
                            // cover list is reloaded afterwards through onCoverDeleteResult.
                            CommonPopupV2(context, "温馨提示", "封面删除后不可恢复，下次需重新审核，确定要删除当前封面吗？", "取 消", "确 定").setOnMyClickListener(object : OnViewClickListener() {
                                override fun onViewClick(v:View?) {
                                    // Clicks on the dialog's other button do nothing.
                                    if(v?.id == R.id.btn_ok){
                                        deleteCoverById(data.get(position).id)
                                    }
                                }

                            })
                                .showPopup()
                        }
                        R.id.preview_cover_img->{
                            AppUtil.previewImages(activity as SlyActivity, urls = arrayListOf(data.get(position).coverImgUrl))
                        }
                    }
                }
            }
    }
    /**
     * Holds the last room loaded by bindRoomInfo; saveRoom reads the game id and mode from it, so
     * it must be set before saving.
     */
    private var gameRoom: GameRoomBean?=null
    companion object{
        /**
         * These codes are distinct so that onReceiveEvent can tell picker and crop results apart.
         */
        const val requestCodePickImage = 0x6001
        const val requestCodeUpload = 0x6002
        const val requestCodeCrop = 0x6003
    }

    /**
     * Returns this so the caller can keep a reference to the popup it just showed.
     */
    fun showPopup(): RoomEditPopup {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.NoAnimation)
            .isDestroyOnDismiss(true)
            .hasStatusBarShadow(false)
            .hasStatusBar(true)
            .isLightStatusBar(true)
            .asCustom(this)
            .show()
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_room_edit
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        val etRoomName = findViewById<EditText>(R.id.et_room_name)
        etRoomName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The clear icon is shown only while the name field has text.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_room_name).getText().toString())) {
                    findViewById<ImageView>(R.id.iv_clean).setVisibility(View.GONE)
                } else if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_room_name).getText().toString())) {
                    findViewById<ImageView>(R.id.iv_clean).setVisibility(View.VISIBLE)
                }
            }
        })
        val roomNoticeEt = findViewById<EditText>(R.id.et_room_notice)
        roomNoticeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Shows the notice length against 200, so typing 15 characters displays "15/200".
                findViewById<TextView>(R.id.notice_length_tv).text = "${findViewById<EditText>(R.id.et_room_notice).length()}/200"
            }
        })

        findViewById<ImageView>(R.id.iv_clean).setOnClickListener { findViewById<EditText>(R.id.et_room_name).setText("") }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.save_btn).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v:View?) {
                // roomName is read from the field at click time, so an empty name stops the save
                // before any request is made.
                if(TextUtils.isEmpty(roomName)){
                    ToastUtil.show("房间名称不能为空")
                    return
                }

                val password: CharSequence = findViewById<EditText>(R.id.et_room_pw)?.text ?: ""
                // An empty password is accepted, and otherwise it must be exactly four digits:
                // "1234" passes, while "123" and "12a4" show the hint and abort.
                if(!TextUtils.isEmpty(password)&&(!TextUtils.isDigitsOnly(password) || password.length!=4)){
                    ToastUtil.show(resources.getString(R.string.room_pw_hint))
                    return
                }

                // The popup closes right after the edit request is issued, without waiting for its
                // result.
                saveRoom()
                dismiss()
            }

        })
        // The selected state of this row is the public flag that isPublicSelected reports to
        // saveRoom.
        findViewById<LinearLayout>(R.id.room_public).setOnClickListener { it.setSelected(!it.isSelected) }
        findViewById<ImageView>(R.id.info_cover_img).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v:View?) {
                CoverInfoAttachPopup(context).showAt(v)
            }
        })
        initCoverList()
    }

    /**
     * Undoes the EventBus registration made in onCreate.
     */
    override fun onDismiss() {
        super.onDismiss()
        KeyboardUtils.hideSoftInput(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, and only EVENT_ON_ACTIVITY_RESULT events whose data is a Pair with
     * an Int request code are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage) {
        LogUtils.iTag("RoomEditPopup", "onReceiveEvent event.code = " + event.code)
        when (event.code) {
            "EVENT_ON_ACTIVITY_RESULT" -> {
                val map = event.data as? Pair<*, *>
                val requestCode = map?.first as? Int
                when (requestCode) {
                    requestCodePickImage -> {
                        val data = map?.second as? Intent
                        // A picker result is cropped first; only the first element of the returned
                        // list is used.
                        startCrop(Matisse.obtainResult(data).get(0))
                    }
                    requestCodeCrop -> {
                        val data = map?.second as? Intent
                        var resultUri: Uri? = null
                        if (data != null) {
                            resultUri = UCrop.getOutput(data)
                        }
                        // A crop result is uploaded only when UCrop yields an output Uri that has
                        // a file path; otherwise the chain stops silently.
                        resultUri?.path?.let { uploadCoverImage(it) }
                    }
                }
            }
        }
    }

    /**
     * Read and write storage permissions are checked so a permission explanation can be shown
     * before the request below.
     */
    private fun getImageWithPhoto() {
        var hasStorePermission =
            PermissionX.isGranted(
                context as SlyActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        if (hasStorePermission) {
            hasStorePermission =
                PermissionX.isGranted(
                    context as SlyActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        }
        if (!hasStorePermission) {
            val title = resources.getString(R.string.permission_storage_float_title)
            val desc =
                resources.getString(R.string.permission_storage_float_desc)
            AppUtil.showPermissionTip(title, desc)
        }
        // The request is made in every case; the explanation is hidden once the result returns,
        // and only a full grant opens the picker.
        PermissionX.init(context as SlyActivity)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                AppUtil.hidePermissionTip()
                if (allGranted) {
                    getImageWithPhotoSelected()
                } else {
                    ToastUtil.show(resources.getString(R.string.permission_storage))
                }
            }
    }

    /**
     * Image-only picker limited to one selection, whose result comes back under
     * requestCodePickImage.
     */
    private fun getImageWithPhotoSelected() {
        Matisse.from(context as SlyActivity)
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula)
            .countable(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    context.packageName + ".fileprovider",
                    "sampleapp"
                )
            )
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(-0x1)
            .thumbnailScale(0.85f)
            .originalEnable(true)
            .maxOriginalSize(10)
            .imageEngine(PickerImageEngine())
            .forResult(requestCodePickImage)
    }

    /**
     * Writes the crop to a new JPEG in the external cache directory, named from the current Date,
     * and reports back under requestCodeCrop.
     */
    fun startCrop(uri: Uri) {
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        options.setCircleDimmedLayer(false)
        options.setShowCropFrame(true)
        val destinationUri = Uri.fromFile(
            File(
                context.getExternalCacheDir(),
                String.format("%s.jpg", TimeUtils.date2String(Date()))
            )
        )
        // Both the 16:9 aspect and the 576 by 324 limit are 16:9, so the largest result fills
        // exactly that size.
        UCrop.of(uri, destinationUri).withAspectRatio(16f, 9f)
            .withMaxResultSize(576, 324)
            .withOptions(options)
            .start(context as SlyActivity, requestCodeCrop)
    }

    /**
     * Sets up the horizontal cover strip before the room data loads, so the adapter is already
     * attached when covers arrive.
     */
    fun initCoverList() {
        findViewById<RecyclerView?>(R.id.cover_rv)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = coverAdapter
        }
        loadRoomInfo()
    }

    /**
     * A cover in status 2 becomes the selected one, and when several have it, the last one wins.
     */
    fun updateCoverList(item: ResponseItem<List<CoverBean>?>?) {
        // an item with id -1 is the "add cover" entry
        val list = item?.data?.toMutableList() ?: mutableListOf()
        var hasPendingItem = false
        coverAdapter.lastPosition = -1
        list.forEachIndexed { index, coverBean ->
            if (coverBean.status == 0 && coverBean.id != -1) {
                hasPendingItem = true
            }
            if (coverBean.status == 2) {
                coverAdapter.lastPosition = index
            }
        }
        // The add entry is appended only when nothing is pending and the limit is not reached;
        // with a limit of 3, two approved covers gain the add entry, while three covers or any
        // cover in status 0 get none.
        if (!hasPendingItem && list.size < Integer.parseInt(CacheDoubleStaticUtils.getString("upload_cover_max_num", "3"))) {
            list.add(CoverBean(id = -1))
        }
        coverAdapter.setList(list)
    }

    fun deleteCoverById(id: Int) = HttpUtil.deleteCover(this, id)

    fun onCoverDeleteResult(item: ResponseItem<JsonObject?>?) {
        loadCoverList()
    }

    fun uploadCoverImage(path: String) = HttpUtil.uploadCover(this, path)

    fun onCoverUrlReceived(item: ResponseItem<JsonObject?>?) {
        item?.data?.let {
            HttpUtil.saveCover(this, it.get("imgUrl").asString)
        }
    }

    fun onCoverUploadResult(item: ResponseItem<JsonObject?>?) {
        loadCoverList()
    }

    /**
     * Reads the public flag from the row's selected state rather than from stored room data.
     */
    val isPublicSelected
        get() = findViewById<LinearLayout>(R.id.room_public).isSelected

    /**
     * Returns the id of the selected cover, or 0 when nothing is selected, because index -1 or any
     * out-of-range index throws and is caught.
     */
    val roomCoverId
        get() =
            try {
                coverAdapter.data.get(coverAdapter.lastPosition).id
            } catch (e: Exception) {
                0
            }


    fun loadCoverList() = HttpUtil.getCoverList(this)

    /**
     * The room fields are filled in from the loaded room each time room info is bound.
     */
    fun bindRoomInfo(item: ResponseItem<GameRoomBean?>?) {
        gameRoom = item?.data
        val room = gameRoom?.room
        findViewById<EditText>(R.id.et_room_name)?.setText(room?.roomName)
        findViewById<EditText>(R.id.et_room_notice)?.setText(room?.welcomeMsg)
        // The password is held Base64-encoded, so it is decoded for display here and encoded again
        // by roomPassword.
        findViewById<EditText>(R.id.et_room_pw)?.setText(Base64Coder.decodeString(room?.password?:""))
        // When isShow is missing, it defaults to 1, so the room shows as public.
        findViewById<LinearLayout>(R.id.room_public).isSelected = (room?.isShow ?: 1) == 1
        if (room?.isShowCoverImg == 1) { //直播间封面的显示状态 0 不显示 1显示
            findViewById<LinearLayout>(R.id.cover_ll).visibility = View.VISIBLE
            loadCoverList()
        } else {
            findViewById<LinearLayout>(R.id.cover_ll).visibility = View.GONE
        }
    }

    /**
     * Replaces only the room part of gameRoom and passes the same data to the caller's callback.
     */
    fun onRoomInfoResult(item: ResponseItem<GameRoomBean.RoomInfoBean?>?) {
        gameRoom?.room = item?.data
        onEditSuccess?.invoke(item?.data)
    }

    /**
     * When no game is loaded, the game id falls back to 0.
     */
    fun saveRoom() {
        val mode = gameRoom?.room?.mode ?: return
        HttpUtil.editRoom(this, gameRoom?.game?.id ?: 0L, mode, roomName, roomNotice, roomPassword, isPublicSelected, roomCoverId)
    }

    val roomName
        get() = findViewById<EditText>(R.id.et_room_name)?.text.toString()

    val roomNotice
        get() = findViewById<EditText>(R.id.et_room_notice)?.text.toString()

    /**
     * Encodes the field text with Base64Coder, the reverse of the decoding in bindRoomInfo; an
     * empty field is encoded as an empty string.
     */
    val roomPassword
        get() = Base64Coder.encodeString((findViewById<EditText>(R.id.et_room_pw)?.text ?: "").toString())

    fun loadRoomInfo() = HttpUtil.getRoomInfo(this, roomId)

    /**
     * Shows the ApiException's own message, and any other failure shows the generic service error
     * string.
     */
    override fun error(t: Throwable?, requestCode: Int) {
        if (t is ApiException) {
            ToastUtil.show(t.message)
        } else {
            ToastUtil.show(resources.getString(R.string.service_error))
        }
    }
}
