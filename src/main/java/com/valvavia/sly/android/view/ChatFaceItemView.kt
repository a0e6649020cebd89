/*
 * A grid of emoji faces that requests its data through HttpUtilV2.fetchEmoji for mCode each time
 * it is attached to a window. The column count comes from the screen width. setFaces installs the
 * adapter. A click sends a "[name.ext]" token and the image URL to mFaceItemViewContact, and a
 * long press opens a preview dialog. A failed request is retried, at most three times for each
 * instance.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.ChatFaceAdapter
import com.valvavia.sly.android.bean.ChatFaceBean
import com.valvavia.sly.android.dialog.FacePreviewDialog
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.util.RequestListener

class ChatFaceItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr), RequestListener {
    /**
     * Converted from dp on first use.
     */
    private val columnWidthLazy = lazy { SizeUtils.dp2px(60f) }
    private val mColumnWidth: Int by columnWidthLazy
    private val horizontalSpacingLazy = lazy { SizeUtils.dp2px(30f) }
    private val mHorizontalSpacing: Int by horizontalSpacingLazy
    var mFaceItemViewContact: FloatViewListener? = null
    /**
     * Only incremented, so retries stop for good after three failures.
     */
    private var retryCount = 0
    var mCode = ""

    init {
        setBackgroundColor(Color.parseColor("#F2F6F7"))
        setSelector(R.color.transparent)
        numColumns = AUTO_FIT
        columnWidth = mColumnWidth
        horizontalSpacing = mHorizontalSpacing
        verticalSpacing = SizeUtils.dp2px(8f)
        stretchMode = STRETCH_SPACING
        clipToPadding = false
        bindItemListeners()
        updateColumnLayout()
    }

    /**
     * Tries 4 columns and switches to 5 when the side padding would exceed the spacing. Example: a
     * 1440px screen at density 3 gives 180px columns and 90px spacing. Four columns give padding
     * (1440-720)/8=90, and 180>90, so it uses 5 columns with padding (1440-900)/10=54. A 1080px
     * screen gives 45, and 90>90 is false, so it keeps 4.
     */
    private fun updateColumnLayout() {
        val screenWidth = ScreenUtils.getScreenWidth()
        var columns = 4
        var sidePadding = (screenWidth - mColumnWidth * 4) / 8
        if (sidePadding * 2 > mHorizontalSpacing) {
            columns = 5
            sidePadding = (screenWidth - mColumnWidth * 5) / 10
        }
        setPadding(sidePadding, SizeUtils.dp2px(7f), sidePadding, SizeUtils.dp2px(7f))
        numColumns = columns
    }

    private lateinit var mChatFaceAdapter: ChatFaceAdapter
    /**
     * A null or empty list returns early and keeps whatever adapter was set before.
     */
    fun setFaces(faces: MutableList<ChatFaceBean>?) {
        if (mFaceItemViewContact != null && mFaceItemViewContact!!.canHandle()) {
            numColumns = AUTO_FIT
        }
        if (faces == null || faces.isEmpty()) {
            return
        }
        mChatFaceAdapter = ChatFaceAdapter(this.context, faces)
        adapter = mChatFaceAdapter
    }

    private fun bindItemListeners() {
        setOnItemLongClickListener { _, view, position, _ ->
            val chatFaceBean = mChatFaceAdapter.getItem(position) as ChatFaceBean
            showFacePreview(view, chatFaceBean.dycImg)
            true
        }

        setOnItemClickListener { _, _, position, _ ->
            val selectedItem = mChatFaceAdapter.getItem(position) as ChatFaceBean
            // Example: name "smile" with dycImg ending "smile.gif" yields "[smile.gif]". If dycImg
            // has no dot, substringAfterLast returns the whole string as the extension.
            val extension = selectedItem.dycImg.substringAfterLast(".")
            val formattedText = "[${selectedItem.name}.$extension]"
            mFaceItemViewContact?.onCommand(formattedText, selectedItem.dycImg)
        }
    }


    private fun retryLoad() {
        if (retryCount < 3) {
            loadFaces()
            retryCount++
        }
    }

    private fun showFacePreview(view: View, url: String?) {
        FacePreviewDialog(context).showPreview(view, url)
    }

    /**
     * Every attach starts a new request for mCode.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadFaces()
    }

    private fun loadFaces() {
        HttpUtilV2.fetchEmoji(this, mCode)
    }

    /**
     * Any request failure triggers another load until the retry limit is reached.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        retryLoad()
    }
}
