/*
 * A horizontal RecyclerView that collects up to maxCount photos, given as URLs or local file
 * paths. A footer image acts as the add button: tapping it asks for storage permission and then
 * opens Matisse for the slots still free. The picked paths come back as an EventBus EventMessage,
 * so the view registers in init and unregisters on detach. After each add, delete or
 * setUploadImages call, the footer is removed or restored depending on how many photos are held.
 */
package com.valvavia.sly.android.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import org.greenrobot.eventbus.EventBus
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.engine.PickerImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.permissionx.guolindev.PermissionX
import com.zhihu.matisse.filter.Filter

class PhotoAddView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * onReceiveEvent accepts only results whose request code equals this value.
         */
        const val REQUEST_CODE = 1 shl 16 // 65536
    }

    /**
     * Drawable id read from styleable index 0; it stays 0 when the attribute is absent and is
     * applied to the footer in setupRecyclerView.
     */
    private var footerImageRes: Int = 0

    /**
     * Upper bound on photos; it decides when the footer is hidden and how many images Matisse may
     * return.
     */
    private var maxCount: Int = 3

    /**
     * Side length in pixels of each thumbnail: 60dp by default, or the dimension at styleable
     * index 2 when set.
     */
    private var imageSize = SizeUtils.dp2px(60f)

    /**
     * One lazy footer instance is added and removed repeatedly, so its click listener only needs
     * to be set once.
     */
    private val mFooterView by lazy<ImageView> {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(R.drawable.shape_gray_10_to_10)
            layoutParams =
                LayoutParams(SizeUtils.dp2px(60f), SizeUtils.dp2px(60f))
        }
    }
    private val mAdapter by lazy {
        object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_photo) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val layoutParams = holder
                    .getView<RoundedImageView>(R.id.iv_photo)
                    .layoutParams

                // Layout params are rewritten only when neither dimension already equals
                // imageSize.
                if (layoutParams.width != imageSize && layoutParams.height != imageSize) {
                    layoutParams.width = imageSize
                    layoutParams.height = imageSize

                    holder.getView<RoundedImageView>(R.id.iv_photo)
                        .layoutParams = layoutParams
                }

                // Items with an http or https prefix load as URLs; anything else, such as a picked
                // storage path, loads as a File.
                if (item.startsWith("http://") || item.startsWith("https://")) {
                    Glide.with(context).load(item).placeholder(R.mipmap.place_holder)
                        .into(holder.getView<ImageView>(R.id.iv_photo))

                } else {
                    Glide.with(context).load(File(item)).placeholder(R.mipmap.place_holder)
                        .into(holder.getView<ImageView>(R.id.iv_photo))
                }
            }
        }.apply {
            addChildClickViewIds(R.id.iv_delete)
            // This keeps the add button visible while the list is still empty.
            footerWithEmptyEnable = true
            mFooterView.setOnClickListener {
                KeyboardUtils.hideSoftInput(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
                requestStoragePermission()
            }
            addFooterView(mFooterView)
            // Example: with maxCount 3 and three photos the footer is gone; deleting one leaves 2
            // < 3, so the footer returns after a 150 ms delay.
            setOnItemChildClickListener { adapter, view, position ->
                removeAt(position)
                if (data.size < maxCount && !hasFooterLayout()) {
                    postDelayed({ addFooterView(mFooterView) }, 150)
                }
            }
        }
    }

    init {
        // Attributes are read by position 0, 1 and 2 in the PhotoAddView styleable; recycle must
        // come after the last read.
        context.obtainStyledAttributes(attrs, R.styleable.PhotoAddView).apply {
            footerImageRes = getResourceId(0, 0)
            maxCount = getInt(1, 3)
            imageSize =
                getDimension(2, imageSize.toFloat()).toInt()
            recycle()
        }
        // The registration check avoids registering the same view twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        setupRecyclerView()
    }

    /**
     * 请求相册权限
     */
    private fun requestStoragePermission() {
        // The tip is shown only when either permission is missing, but the request still runs in
        // every case, and its callback hides the tip.
        if (!PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            || !PermissionX.isGranted(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            AppUtil.showPermissionTip(
                context.getString(R.string.permission_storage_float_title),
                context.getString(R.string.permission_storage_float_desc)
            )
        }
        PermissionX.init(context as FragmentActivity)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, grantedList, deniedList ->
                AppUtil.hidePermissionTip()
                // Only the free slots are offered: with maxCount 3 and one photo held, the picker
                // allows 2.
                if (allGranted) {
                    val size = mAdapter.data.size
                    openMatisse(maxCount - size)
                } else {
                    ToastUtil.show(context.getString(R.string.permission_storage))
                }
            }
    }

    /**
     * 打开Matisse图片选择器
     */
    private fun openMatisse(maxCount: Int) {
        // Context must be an Activity; the result goes to that activity under REQUEST_CODE and
        // reaches this view only through the EventBus event.
        Matisse.from(context as Activity)
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula)
            .countable(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "${context.packageName}.fileprovider",
                    "exampleco"
                )
            ) // 拍照的图片路径
            .capture(true) // 是否支持拍照
            .maxSelectable(maxCount) // 图片选择张数
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)) // 每张图片尺寸
            .addFilter(MaxSizeFilter())
            .restrictOrientation(-1) // 屏幕旋转方向
            .thumbnailScale(0.85f)
            .originalEnable(true)
            .maxOriginalSize(10)
            .imageEngine(PickerImageEngine()) // 图片加载引擎
            .forResult(REQUEST_CODE)
    }

    /**
     * Exposes the adapter's own data list, which holds the URLs and paths currently shown.
     */
    val uploadImages: List<String>
        get() = mAdapter.data

    /**
     * Runs from init after the attributes are read, so footerImageRes already holds the styled
     * value.
     */
    fun setupRecyclerView() {
        mFooterView.setImageResource(footerImageRes)
        val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setLayoutManager(layoutManager)
        addItemDecoration(SpacingDecoration(SizeUtils.dp2px(10f), 0, false))
        adapter = mAdapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles EventBus events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage) {
        // 图片选择
        if (event.code == "EVENT_ON_ACTIVITY_RESULT") {
            // The payload is expected to be Pair(requestCode, Intent); other shapes fail the safe
            // casts and are ignored.
            val data = event.data as? Pair<*, *>
            if (data?.first is Int && data.first as Int == REQUEST_CODE) {
                // A null or empty path list adds nothing and leaves the footer untouched.
                Matisse.obtainPathResult(data.second as? Intent).run { this as? ArrayList<String> }
                    .takeIf { !it.isNullOrEmpty() }
                    ?.also { list ->
                        mAdapter.addData(list)
                        // The footer is removed only when the count reaches exactly maxCount;
                        // otherwise it is restored if it is absent.
                        if (mAdapter.data.size == maxCount) {
                            mAdapter.removeFooterView(mFooterView)
                        } else if (!mAdapter.hasFooterLayout()) {
                            mAdapter.addFooterView(mFooterView)
                        }
                    }
            }
        }
    }

    // 设置数据
    fun setUploadImages(urls: List<String>) {
        // Replaces the whole list; the footer is removed at maxCount but is not restored when
        // fewer URLs are given.
        mAdapter.setList(urls)
        if (mAdapter.data.size == maxCount) {
            mAdapter.removeFooterView(mFooterView)
        }
    }

    /**
     * Applies to JPEG, PNG, BMP and WEBP and rejects files above 10 * 1024 * 1024 = 10485760
     * bytes; a null item passes.
     */
    class MaxSizeFilter : Filter() {
        override fun constraintTypes(): Set<MimeType> {
            return linkedSetOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)
        }

        override fun filter(context: Context?, item: Item?): IncapableCause? {
            return if (item != null && item.size > 10 * 1024 * 1024) {
                IncapableCause("图片最大支持10M！")
            } else {
                null
            }
        }
    }

}
