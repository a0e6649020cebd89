/*
 * Shows one post in a read-only rich editor inside a draggable window on the activity's decor
 * view, placed top-right. Creating it adds the window and requests the post with this object as
 * the RequestListener. The page signals readiness through the JavaScript bridge, and the post
 * arrives through onPostLoaded; whichever comes second renders the content, using the ready and
 * post fields they share. Closing the window removes it and destroys the editor.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.RequestListener

class PostDetailFloatView(private val activity: Activity, private val postId: Long) : RequestListener {
    private var rootLayout: FrameLayout? = null
    private var floatView: View? = null
    private var editor: RichEditor? = null
    /**
     * Written by onPostLoaded and read in isReady, which runs on a JavaScript bridge thread, hence
     * volatile.
     */
    @Volatile
    private var post: PostItemBean? = null
    /**
     * Set by the page via isReady; it tells onPostLoaded whether it can render at once.
     */
    @Volatile
    private var ready = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Accumulated translation of the whole window, changed by drags on the handle.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * createFloatView must run first, because bindDragListener looks up the handle inside
     * floatView.
     */
    init {
        createFloatView()
        bindDragListener()
    }

    private fun createFloatView() {
        rootLayout = activity.window.decorView as FrameLayout
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        floatView = inflater.inflate(R.layout.post_detail_float_view, null)

        floatView?.findViewById<View>(R.id.close_tv)?.setOnClickListener {
            removeFloatView()
        }

        editor = floatView?.findViewById<RichEditor>(R.id.rich_Editor)
        // The bridge is registered before the page is loaded, so the loaded page can call the
        // object named android.
        editor?.addJavascriptInterface(JsBridge(editor), "android")
        editor?.setLoadURL("${HttpUtil.getRichEditorUrl()}?viewOnly=1") //只读



        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // The window is anchored to the top-right corner and offset by margins taken from
        // dimension resources.
        params.gravity = Gravity.TOP or Gravity.RIGHT
        params.topMargin = activity.resources.getDimensionPixelOffset(R.dimen.post_float_window_top_margin)
        params.rightMargin = activity.resources.getDimensionPixelOffset(R.dimen.post_float_window_end_margin)
        rootLayout?.addView(floatView, params)

        loadPostDetail()
    }

    /**
     * Only the drag_ll handle receives touches, but the whole window moves; actionMasked keeps
     * pointer-index bits out of the action comparison.
     */
    private fun bindDragListener() {
        floatView?.let { root ->
            root.findViewById<LinearLayout>(R.id.drag_ll).setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The handle moves together with the window, so event.x - downX is only
                        // the movement since the last event, and adding it keeps the window under
                        // the finger.
                        offsetX = offsetX + event.x - downX
                        offsetY = offsetY + event.y - downY
                        root.translationX = offsetX
                        root.translationY = offsetY
                        root.bringToFront()
                    }
                    MotionEvent.ACTION_UP -> {
                        // On release each edge is clamped: an overshoot past the left or top edge
                        // is added back, so that edge lands at 0.
                        if (root.x < 0) {
                            offsetX += Math.abs(root.x)
                            root.translationX = offsetX
                        }

                        if (root.y < 0) {
                            offsetY += Math.abs(root.y)
                            root.translationY = offsetY
                        }

                        val rootWidth = rootLayout!!.width
                        val viewW = root.width
                        // Example: a root width of 1080 and a window width of 600 give maxX 480,
                        // so a window at x 520 has offsetX reduced by 40.
                        val maxX = rootWidth - viewW
                        if (root.x > maxX) {
                            offsetX -= Math.abs(root.x - maxX)
                            root.translationX = offsetX
                        }

                        val rootHeight = rootLayout!!.height
                        val viewH = root.height
                        val maxY = rootHeight - viewH
                        if (root.y > maxY) {
                            offsetY -= Math.abs(root.y - maxY)
                            root.translationY = offsetY
                        }
                    }
                }
                true
            }
        }
    }

    private inner class JsBridge(override val editor: RichEditor?) :
        com.valvavia.sly.android.util.JsBridge(activity as SlyActivity, editor){

        @JavascriptInterface
        fun isReady() {
            ready = true
            // If the post is already loaded, it is rendered here on the UI thread; otherwise
            // onPostLoaded renders it once it arrives.
            if (post != null) {
                activity.runOnUiThread(Runnable {
                    configureEditor()
                    this@PostDetailFloatView.editor?.setHtml(post?.content)
                })
            }
        }

        @JavascriptInterface
        fun showBigImagePreview(json: String) {
            LogUtils.iTag("CommunityGroupPostAdapter", "showBigImagePreview json=$json")
            // The preview opens in the current top activity; it returns silently when there is
            // none, when the JSON does not parse, or when it has no url entry.
            val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return
            activity.runOnUiThread {
                val jo = com.blankj.utilcode.util.GsonUtils.fromJson(json, MutableMap::class.java) ?: return@runOnUiThread
                val image = jo["url"] as String? ?: return@runOnUiThread

                AppUtil.previewImages(activity = activity as FragmentActivity, urls = arrayListOf(image))
            }
        }
    }

    private fun configureEditor() {
        editor?.setEditorFontSize(12)
        editor?.setEditorFontColor(activity.resources.getColor(R.color.color_333333))
        editor?.setEditorBackgroundColor(Color.WHITE)
        editor?.setPadding(0, 10, 0, 10)
        editor?.settings?.allowFileAccess = true
        editor?.settings?.allowFileAccessFromFileURLs = true
        editor?.settings?.javaScriptEnabled = true
        editor?.setInputEnabled(false)
        // A tapped image opens the preview at its index in the post's images, falling back to 0
        // when it is not found; with images a, b, c, tapping b opens position 1.
        editor?.setImageClickListener {
            post?.images?.let { images ->
                if (images.isNotEmpty()) {
                    var position = images.indexOf(it)
                    if (position < 0) position = 0
                    AppUtil.previewImages(activity as SlyActivity, null, position, images)
                }
            }
        }
    }

    fun onPostLoaded(item: ResponseItem<PostItemBean>?) {
        // A null item or null data is ignored; an empty title hides the title view instead of
        // showing blank text.
        item?.data?.let {
            post = it

            if (TextUtils.isEmpty(it.title)) {
                floatView?.findViewById<TextView>(R.id.tv_post_title)?.visibility = View.GONE
            } else {
                floatView?.findViewById<TextView>(R.id.tv_post_title)?.visibility = View.VISIBLE
                floatView?.findViewById<TextView>(R.id.tv_post_title)?.text = post?.title
            }

            // Before the page reports ready, rendering is left to isReady.
            if (ready) {
                configureEditor()
                editor?.setHtml(post?.content)
            }
        }
    }

    private fun loadPostDetail() {
        HttpUtil.requestPostDetail(this, postId)
    }

    private fun removeFloatView() {
        // Guarding on floatView makes a second close do nothing, since floatView is cleared the
        // first time.
        floatView?.let {
            rootLayout?.removeView(floatView)
            floatView = null
            editor?.destroy()
            editor = null
        }
    }
}
