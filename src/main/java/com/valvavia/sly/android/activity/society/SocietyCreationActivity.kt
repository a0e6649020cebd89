/*
 * Screen that collects a society's name, introduction, avatar, join mode and application
 * conditions, and posts them to the create endpoint. Two pairs of checked text views act as
 * single-choice groups through bindPersonStatusClick and bindAutoApplyClick; picking the
 * part-person option reveals the condition box and resets it to its defaults. The avatar goes from
 * a permission request to the Matisse gallery or a camera capture, then through UCrop, and
 * onActivityResult stores the cropped file path. On create, validateInput gates
 * submitCreateRequest, whose callback returns the answer to onResult, which hands societyNo back
 * to the caller.
 */
package com.valvavia.sly.android.activity.society

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.VbBaseActivity
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivitySocietyCreationBinding
import com.valvavia.sly.android.dialog.CommonSelectedPhotoPopup
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.yalantis.ucrop.UCrop

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.PickerImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import base.HttpClient

import listener.OnViewClickListener

import java.io.File
import java.util.Date

import kotlin.math.max
import kotlin.math.min

import com.permissionx.guolindev.PermissionX

import com.zhihu.matisse.internal.utils.MediaStoreCompat

class SocietyCreationActivity : VbBaseActivity<ActivitySocietyCreationBinding>() {

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; adjustRunnable only changes the
     * level while this is set.
     */
    private var isPressing = false
    /**
     * Set by whichever of tvMinus or tvPlus received the touch, just before handlePressTouch runs,
     * so it picks the direction of every repeated step.
     */
    private var isIncreasing = false
    /**
     * Zeroed on every touch event and set only after the immediate step on ACTION_DOWN. Because it
     * is still 0 during that first run, the 300 ms check passes and the first step happens at
     * once.
     */
    private var touchStartTime: Long = 0
    /**
     * Kept as a field because onActivityResult reads getCurrentPhotoUri from this same helper
     * after the camera returns.
     */
    var cameraHelper: MediaStoreCompat? = null
    /**
     * Starts as the stored society avatar. submitCreateRequest uploads an avatar only when this
     * path differs from that stored value, that is, after a crop has replaced it.
     */
    private var avatarPath: String? = SharedPreferenceUtil.currentSocietyAvater
    /**
     * Shared by both condition checkboxes. It reacts only to an uncheck that leaves both boxes
     * unchecked; checking a box does nothing here.
     */
    private val checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            // 两个申请条件都取消勾选时，切回另一选项
            if (!isChecked && ((buttonView == viewBinding?.cbMemberLimit && viewBinding?.cbGrowthLevel?.isChecked == false)
                        || (buttonView == viewBinding?.cbGrowthLevel && viewBinding?.cbMemberLimit?.isChecked == false))
            ) {
                // Passing null as current makes bindPersonStatusClick run its update at once
                // instead of binding a click. With other = ctvPartPerson, that unchecks
                // part-person, restores its icon state and hides llApplyCondition.
                viewBinding?.ctvAllPerson?.setChecked(true)
                bindPersonStatusClick(null, viewBinding?.ctvPartPerson)
            }
        }

    // 增长等级
    private var growthLevel = 5
    // 定义一个Runnable来处理按钮的持续点击
    private val adjustRunnable = Runnable {
        // Clamps at both ends: holding plus at 10 keeps min(10, 11) = 10, and holding minus at 1
        // keeps max(1, 0) = 1. While the condition holds, each run posts the next one 300 ms
        // later.
        if (isPressing && System.currentTimeMillis() - touchStartTime > 300) {

            // 持续处理点击事件
            if (isIncreasing) growthLevel = min(10, growthLevel + 1) else growthLevel =
                max(1, growthLevel - 1)
            viewBinding?.tvGrowthLevel?.text = growthLevel.toString()
            scheduleAdjust() // 重新安排下一次调整
        }
    }
    /**
     * onActivityResult branches on these codes, so they must stay distinct from each other and
     * from UCrop.REQUEST_CROP.
     */
    var pickRequestCode = 23 // 请求码图库
    var cameraRequestCode = 24 // 请求码相机

    companion object {
        const val TAG = "SocietyCreationActivity"
        /**
         * Uses startActivityForResult so that the RESULT_OK intent carrying societyNo, set in
         * onResult, reaches the caller under requestCode, which defaults to 0.
         */
        fun start(activity: Activity, requestCode: Int = 0){
            activity.startActivityForResult(Intent(activity, SocietyCreationActivity::class.java), requestCode)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivitySocietyCreationBinding {
        return ActivitySocietyCreationBinding.inflate(inflater, container, true)
    }

    override fun initData() {
        //上报的创建社团时的成员等级
        viewBinding?.tvGrowthLevel?.text = growthLevel.toString()
        // On first load this shows the stored avatar, because no crop has replaced avatarPath yet.
        GlideImageLoader.getInstance().loadImage(this, avatarPath, viewBinding?.ivAvatar)
    }

    override fun initView() {
        super.initView()
        initTitleBar(resources.getString(R.string.society_create), true, lightStatusBar = true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindListener() {
        // The direction flag is written before the shared handler runs, so a step taken on
        // ACTION_DOWN already moves the right way.
        viewBinding?.tvMinus?.setOnTouchListener { v, event ->
            isIncreasing = false
            handlePressTouch(v, event)
        }
        viewBinding?.tvPlus?.setOnTouchListener { v, event ->
            isIncreasing = true
            handlePressTouch(v, event)
        }

        viewBinding?.btnCreate?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                // The request is built only after every check in validateInput has passed; a
                // failing check shows its own toast and stops here.
                if (validateInput()) this@SocietyCreationActivity.submitCreateRequest(0)
            }
        })
        // Defaults are all-person and auto-apply. Because current is non-null, these calls only
        // attach click listeners; the update logic runs later, on a click.
        viewBinding?.ctvAllPerson?.let {
            it.isChecked = true
            bindPersonStatusClick(it, viewBinding?.ctvPartPerson)
        }
        viewBinding?.ctvPartPerson?.let {
            bindPersonStatusClick(it, viewBinding?.ctvAllPerson)
        }
        viewBinding?.ctvAutoApply?.let {
            it.isChecked = true
            bindAutoApplyClick(it, viewBinding?.ctvPerApply)
        }
        viewBinding?.ctvPerApply?.let {
            bindAutoApplyClick(it, viewBinding?.ctvAutoApply)
        }

        // Tapping the avatar frame opens the source chooser; each choice first goes through its
        // permission request.
        viewBinding?.flAvatar?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                this@SocietyCreationActivity.showPhotoSelectDialog()
            }
        })
        // Both boxes share one listener, so unchecking the last checked box switches the screen
        // back to all-person.
        viewBinding?.cbMemberLimit?.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding?.cbGrowthLevel?.setOnCheckedChangeListener(checkedChangeListener)
    }

    fun showPhotoSelectDialog() {
        val p =
            CommonSelectedPhotoPopup(this@SocietyCreationActivity)
        // The gallery needs only the storage permissions, while the camera also asks for CAMERA;
        // each path opens its picker only when everything it asked for is granted.
        p.setMClickFastListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                if (view?.id == R.id.photo_selected) {
                    requestStoragePermission()
                } else if (view?.id == R.id.camera_selected) {
                    requestCameraPermission()
                }
            }
        })
        XPopup.Builder(this@SocietyCreationActivity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .moveUpToKeyboard(false)
            .asCustom(p)
            .show()
    }

    private fun bindAutoApplyClick(
        current: AppCompatCheckedTextView?, other: AppCompatCheckedTextView?
    ) {
        // The update is given other as the option to clear, so a click on one view unchecks its
        // partner.
        val update = Runnable {
            updateAutoOrPerApply(other, current)
        }
        // setOnClickListener returns Unit, which is never null, so the elvis branch runs only when
        // current is null; update then runs at once instead of on a click.
        current?.setOnClickListener {
            current.isChecked = true
            update.run()
        }
            ?: update.run()
    }

    private fun bindPersonStatusClick(
        current: AppCompatCheckedTextView?, other: AppCompatCheckedTextView?
    ) {
        val update = Runnable {
            updateAllOrPartPersonStatus(other, current)
        }
        // Same pattern as bindAutoApplyClick, driving the all-person and part-person pair and the
        // condition box.
        current?.setOnClickListener {
            current.isChecked = true
            update.run()
        }
            ?: update.run()
    }

    // 自动/审核加入二选一，选中项显示勾选图标
    private fun updateAutoOrPerApply(
        other: AppCompatCheckedTextView?, current: AppCompatCheckedTextView?
    ) {
        // Example: clicking ctvPerApply passes other = ctvAutoApply. ctvPerApply is now checked,
        // so it gets the tick icon, and ctvAutoApply is unchecked with its icon removed.
        if (other == viewBinding?.ctvAutoApply) {
            if (viewBinding?.ctvPerApply?.isChecked == true) {
                viewBinding?.ctvPerApply?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0)
                viewBinding?.ctvAutoApply?.let {
                    it.isChecked = false
                    // isChecked was just set to false, so this picks 0 and clears the drawable.
                    it.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it.isChecked) R.drawable.ic_selected else 0, 0)
                }
            }
        } else if (other == viewBinding?.ctvPerApply) {
            if (viewBinding?.ctvAutoApply?.isChecked == true) {
                viewBinding?.ctvAutoApply?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0)
                viewBinding?.ctvPerApply?.let {
                    it.isChecked = false
                    it.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it.isChecked) R.drawable.ic_selected else 0, 0)
                }
            }
        } else {
            // Reached only when other belongs to neither option, which happens when null is
            // passed; it only logs.
            Log.e(logTag, "updateAllAutoOrPerApply $current, $other")
        }
    }

    // 全员/部分成员二选一，选中部分成员时显示申请条件并重置为默认值
    private fun updateAllOrPartPersonStatus(
        other: AppCompatCheckedTextView?, current: AppCompatCheckedTextView?
    ) {
        // Choosing part-person shows the condition box with both boxes checked and the level back
        // at 5. Checking the boxes fires checkedChangeListener with isChecked true, which does
        // nothing.
        if (other == viewBinding?.ctvAllPerson) {
            if (viewBinding?.ctvPartPerson?.isChecked == true) {
                viewBinding?.ctvPartPerson?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0)
                viewBinding?.ctvAllPerson?.let {
                    it.isChecked = false
                    it.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it.isChecked) R.drawable.ic_selected else 0, 0)
                }
                viewBinding?.llApplyCondition?.visibility = View.VISIBLE
                viewBinding?.cbMemberLimit?.isChecked = true
                viewBinding?.cbGrowthLevel?.isChecked = true
                growthLevel = 5
                viewBinding?.tvGrowthLevel?.text = growthLevel.toString()
            }
        } else if (other == viewBinding?.ctvPartPerson) {
            if (viewBinding?.ctvAllPerson?.isChecked == true) {
                viewBinding?.ctvAllPerson?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0)
                viewBinding?.ctvPartPerson?.let {
                    it.isChecked = false
                    it.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it.isChecked) R.drawable.ic_selected else 0, 0)
                }
                // Hides the box but keeps its checkbox states; submitCreateRequest ignores them
                // while part-person is unchecked.
                viewBinding?.llApplyCondition?.visibility = View.GONE
            }
        } else {
            Log.e(logTag, "updateAllOrPartPersonStatus $current, $other")
        }
    }

    private fun validateInput(): Boolean {
        val input = viewBinding?.etName?.text
        // A name made only of spaces counts as empty.
        if (TextUtils.isEmpty(input?.trim())) {
            showToast("请输入社团名称")
            return false
        }
        // Rejects the name when filterInvalidChars would change any part of the untrimmed text;
        // TextUtils.equals compares the characters.
        if (!TextUtils.equals(input, LinkUtil.filterInvalidChars(input?.toString()))) {
            showToast("社团名称包含无效字符")
            return false
        }
        // Length is counted after trimming, so "  abcdefghij  " counts as 10 and passes.
        val curLen = input?.trim()?.length ?: 0
        if (curLen > 10) {
            showToast("社团名称过长，最多10个字符")
            return false
        }

        // The introduction is optional: empty text has length 0 and passes, and only more than 30
        // trimmed characters fail.
        val infoLen = viewBinding?.etIntroduction?.text?.trim()?.length ?: 0
        if (infoLen > 30) {
            showToast("社团介绍过长，最多30个字符")
            return false
        }
        return true
    }

    private fun scheduleAdjust() {
        // Always posted on tvMinus, even for plus, because the cancel in handlePressTouch removes
        // callbacks from that same view; both must use one view.
        viewBinding?.tvMinus?.postDelayed(adjustRunnable, 300)
    }

    private fun handlePressTouch(
        v: View, event: MotionEvent
    ): Boolean {
        touchStartTime = 0
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressing = true
                v.isPressed = true
                // Gives one step per tap even when the finger lifts before 300 ms.
                adjustRunnable.run() // 立即调整一次
                touchStartTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Drops the pending repeat so the level stops changing as soon as the press ends.
                viewBinding?.tvMinus?.removeCallbacks(adjustRunnable)
                isPressing = false
                v.isPressed = false
            }

            else -> {}
        }
        // Consuming every event keeps the whole gesture on this view, so ACTION_UP arrives here.
        return true
    }

    private fun requestStoragePermission() {
        val hasStorage: Boolean =
            PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val hasWrite: Boolean =
            PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The explanatory tip is shown only when a permission is missing; the request callback
        // hides it in every outcome.
        if (!hasStorage || !hasWrite) {
            val titleStorage: String = getString(R.string.permission_storage_float_title)
            val contentStorage: String = getString(R.string.permission_storage_float_desc)
            AppUtil.showPermissionTip(titleStorage, contentStorage)
        }

        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { isAllGranted, _, _ ->
                AppUtil.hidePermissionTip()
                if (isAllGranted) {
                    openGallery()
                } else {
                    showToast(getString(R.string.permission_storage))
                }
            }
    }

    private fun openGallery() {
        // maxSelectable(1) means onActivityResult can read only index 0 of the result.
        Matisse.from(this@SocietyCreationActivity)
            .choose(MimeType.ofImage()) // 选择 mime 的类型
            .theme(R.style.Matisse_Dracula) // 主题 暗色主题
            .countable(false)
            .captureStrategy(CaptureStrategy(true, packageName + ".fileprovider", "valvavia"))
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(-0x1)
            .thumbnailScale(0.85f).originalEnable(true).maxOriginalSize(10)
            .imageEngine(PickerImageEngine())
            .forResult(pickRequestCode) // 请求码
    }

    private fun requestCameraPermission() {
        val hasStorage: Boolean =
            PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val hasWrite: Boolean =
            PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasCamera: Boolean = PermissionX.isGranted(this, Manifest.permission.CAMERA)
        if (!hasStorage || !hasWrite || !hasCamera) {
            val titleStorage: String = getString(R.string.permission_storage_camera_float_title)
            val contentStorage: String = getString(R.string.permission_storage_camera_float_desc)
            AppUtil.showPermissionTip(titleStorage, contentStorage)
        }

        PermissionX.init(this).permissions(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request { isAllGranted, _, _ ->
            AppUtil.hidePermissionTip()
            if (isAllGranted) {
                openCamera()
            } else {
                showToast(getString(R.string.permission_storage_camera))
            }
        }
    }

    private fun openCamera() {
        // Uses the same authority and directory as the gallery capture strategy.
        val mOutPutFileDir = CaptureStrategy(
            true, packageName + ".fileprovider",
            "valvavia"
        )
        // A new helper for each capture; onActivityResult asks it for the photo URI afterwards.
        cameraHelper = MediaStoreCompat(this)
        cameraHelper!!.setCaptureStrategy(mOutPutFileDir)
        cameraHelper?.dispatchCaptureIntent(this@SocietyCreationActivity, cameraRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(logTag, "onActivityResult requestCode=$requestCode, resultCode=$resultCode")
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // Index 0 is the single item, because openGallery limits the picker to one selection.
            val selected = Matisse.obtainResult(data)[0]
            startCrop(selected)
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // If the helper has no current photo URI, nothing happens and no crop starts.
            cameraHelper?.getCurrentPhotoUri()?.let {
                startCrop(it)
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Shows the cropped file at once and keeps its path for the base64 upload in
            // submitCreateRequest.
            data?.let {
                val resultUri = UCrop.getOutput(data)
                resultUri?.path?.let { path ->
                    viewBinding?.ivAvatar?.let {
                        //缩略图即时
                        it.setImageURI(resultUri)
                    }
                    avatarPath = path
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            val throwable = UCrop.getError(data)
            showToast(throwable?.message)
        }
    }

    private fun startCrop(selected: Uri) {
        val options = UCrop.Options().apply {
            setHideBottomControls(true)
            setCircleDimmedLayer(false)
            setStatusBarColor(Color.BLACK)
            setShowCropFrame(true)
        }
        // Crops to a square of at most 360x360 px, written into externalCacheDir under a name
        // built from the current time.
        UCrop.of(
            selected,
            Uri.fromFile(
                File(
                    externalCacheDir,
                    String.format("%s.jpg", TimeUtils.date2String(Date()))
                )
            )
        ).withAspectRatio(1f, 1f)
            .withMaxResultSize(360, 360)
            .withOptions(options)
            .start(this@SocietyCreationActivity)
    }

    override fun submitCreateRequest(requestCode: Int) {
        val requestUrl = HttpUtil.buildUrl("/japi/social/society/create")
        val requestParams: MutableMap<String, String> = ArrayMap(4)
            // Only a newly cropped avatar is sent, as a data URI whose bytes are base64 with
            // NO_WRAP. If no photo was picked, the map has no avatar key.
            if (!TextUtils.equals(avatarPath, SharedPreferenceUtil.currentSocietyAvater)){
                val avatarHead = String.format(
                    "data:image/%s;base64,%s",
                    "jpeg",
                    Base64.encodeToString(FileIOUtils.readFile2BytesByStream(avatarPath), Base64.NO_WRAP)
                )
                requestParams["avatar"] = avatarHead
            }

        // The name is sent as typed, without trimming.
        requestParams["name"] = viewBinding?.etName?.text.toString()

        if (!TextUtils.isEmpty(viewBinding?.etIntroduction?.text)) { //非必填
            requestParams["introduction"] = viewBinding?.etIntroduction?.text.toString()
        }

        val applyCondition = JsonObject()
        // True means part-person is checked. Example: part-person with both boxes checked and
        // level 7 gives {"type":1,"memberLimit":1,"growthLevel":7}, while all-person gives
        // {"type":0}.
        val fullMode = viewBinding?.ctvPartPerson?.isChecked == true
        applyCondition.addProperty("type", if (fullMode) 1 else 0)
        if (fullMode) {
            if (viewBinding?.cbMemberLimit?.isChecked == true) {
                applyCondition.addProperty("memberLimit", 1)
            }
            if (viewBinding?.cbGrowthLevel?.isChecked == true) {
                applyCondition.addProperty("growthLevel", growthLevel) //增长等级1-10
            }
        }
        Log.i(logTag, "applyCondition $applyCondition")
        requestParams["applyCondition"] = applyCondition.toString()

        val joinMode = viewBinding?.ctvPerApply?.isChecked == true
        // Sends "0" when ctvPerApply is checked and "1" otherwise, which with the default
        // auto-apply selection is "1".
        requestParams["joinMode"] =
            if (joinMode) "0" else "1"

        // The parameters are copied into a HashMap, and the common parameters are added to that
        // map, with a flag for whether a token is stored.
        val reqParams: MutableMap<String, String> = HashMap()
        reqParams.putAll(requestParams)
        Log.i("requestData", "onSuccess begin " + Any::class.java)
        HttpClient.post(
            requestUrl,
            ApiRequestUtil.addCommonParamsFor(reqParams, !TextUtils.isEmpty(SharedPreferenceUtil.token)),
            CreateSocietyCallback(
                this,
                262144, requestUrl
            )
        )
    }

    override fun <T : Any?> onResult(
        result: ResponseItem<T>?,
        requestCode: Int
    ) {
        // Only errcode 0 acts: it shows the success toast, returns societyNo from result.data and
        // closes the screen. A null result or any other code leaves the screen open.
        if (result?.errcode == 0) {
            showToast(
                getString(R.string.society_creation_success),
                R.mipmap.icon_tips_success
            )
            val intent = Intent()
            intent.putExtra("societyNo", result.data?.toString())
            setResult(RESULT_OK, intent)
            onBackPressed()
        }
    }

}
