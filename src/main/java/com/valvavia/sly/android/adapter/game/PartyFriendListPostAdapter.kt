/*
 * Renders a list of friends' party posts: each row shows the author's avatar, badge and name, any
 * live-game status, and the post's text, images, vote, VB and topic sections. Binding never loads
 * thumbnails directly; convert stores a Runnable in each ImageView's tag and schedules a handler
 * message. When that message arrives, the visible rows are walked and those Runnables are run.
 * Scrolling schedules the same pass again, and a KEY_IMAGE_LOADED tag on each ImageView marks
 * views whose load has started. Vote and VB sections are RichEditor web pages; a PostWebBridge
 * reveals each page once it reports it has loaded and opens image previews the page asks for.
 */
package com.valvavia.sly.android.adapter.game

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.activity.community.TopicGroupActivity
import com.valvavia.sly.android.adapter.community.PostListTopicAdapter
import com.valvavia.sly.android.ait.AitSpanUtils
import com.valvavia.sly.android.bean.game.PartyFriendListBean.PartyFriendListRowBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.ProfileVersion
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.JsBridge
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.ViewUtils
import com.valvavia.sly.android.view.HorizontalRecyclerView
import com.valvavia.sly.android.view.RichEditor
import com.valvavia.sly.android.view.gifview.FaceSpanUtil
import com.valvavia.sly.android.view.widget.Avatar
import kotlin.math.roundToInt
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Items come from a PartyFriendListRowBean list. LoadMoreModule adds the library's load-more
 * support. The adapter expects a LinearLayoutManager, because the image pass returns early for any
 * other layout manager.
 */
class PartyFriendListPostAdapter : BaseQuickAdapter<PartyFriendListRowBean, BaseViewHolder>(R.layout.item_view_party_friend_post), LoadMoreModule {

    val logTag = javaClass.simpleName
    /**
     * Deferred multi-image loads only run for views whose vertical span overlaps this rect. It is
     * sized to the screen when the adapter is built, and callers may replace it.
     */
    var visibleRect = Rect(0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight())

    /**
     * Tag解析常量
     */
    val KEY_IMAGE_LOADED = Int.MAX_VALUE

    /**
     * 加载图片消息
     */
    val MSG_IMAGE_LOAD = 1

    /**
     * Sent by the scroll listener with a 200 ms delay. A thumbnail load that actually runs cancels
     * any pending message of this kind.
     */
    val MSG_IMAGE_LOAD_HEAD = 2

    /**
     * 比例相关常量
     */
    val RATIO_IMAGE_SINGLE_BANNER = 0.5f //banner比例
    /**
     * The square layout uses this fraction of the screen width as both width and height.
     */
    val RATIO_IMAGE_SINGLE_SQUARE = 0.61333334f //正方形图片比例
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * adapter, so passes run on that thread. Either message kind triggers the same pass over the
     * visible rows.
     */
    private val imageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_IMAGE_LOAD || msg.what == MSG_IMAGE_LOAD_HEAD) {
                Log.i("CGPostAdapter___", "MSG_IMAGE_LOAD ${msg.what}")
                // Only a LinearLayoutManager can report first and last visible positions, so any
                // other layout manager skips the pass.
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisibleItem = manager.findFirstVisibleItemPosition()
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                // With nothing visible, both positions are RecyclerView.NO_POSITION (-1). The loop
                // then runs once with a null child view, and runImageLoads ignores it.
                for (i in firstVisibleItem..lastVisibleItem) {
                    val childView: View? = manager.findViewByPosition(i)
                    runImageLoads(
                        childView, when (msg.what) {
                            MSG_IMAGE_LOAD -> "MSG_IMAGE_LOAD"
                            MSG_IMAGE_LOAD_HEAD -> "MSG_IMAGE_LOAD_HEAD"
                            else -> ""
                        }
                    )
                }
            }
        }
    }

    /**
     * Starts at Int.MIN_VALUE so the first scroll event always differs from it and schedules a
     * pass.
     */
    private var lastScrollDy = Integer.MIN_VALUE
    /**
     * Each of the six thumbnail slots that runImageLoads checks in a row. A row where a slot is
     * missing, or has no Runnable tag, skips that slot.
     */
    val imageIds by lazy {
        arrayOf(
                R.id.iv_single_one,
                R.id.iv_double_left,
                R.id.iv_double_right,
                R.id.iv_three_left,
                R.id.iv_three_top,
                R.id.iv_three_down
        )
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Paired with the removal in onDetachedFromRecyclerView, so only one listener is
        // registered per attachment.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        // Drops every pending load message, so no image pass runs against a RecyclerView this
        // adapter has left.
        imageHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The 200 ms timer is restarted only when dy changes. While dy stays the same from
            // event to event, the timer keeps running and the pass fires 200 ms after the last
            // change.
            if (lastScrollDy != dy) {
                scheduleMessage(MSG_IMAGE_LOAD_HEAD, 200)
                lastScrollDy = dy
            }
        }
    }

    /**
     * The msg argument only labels which message triggered the pass; the result depends on the
     * tags alone. The tag Runnable is the loader that convert assigned for the current item.
     */
    fun runImageLoads(childView: View?, msg: Any?) {
        imageIds.forEach { id ->
            val thisRun = childView?.findViewById<ImageView>(id) ?: return@forEach
            val currentDo = thisRun.tag as? Runnable ?: return@forEach
            // A view not yet flagged runs its loader. Multi-image loaders return early without
            // setting the flag if the view is outside visibleRect, so they retry on a later pass.
            if (thisRun.getTag(KEY_IMAGE_LOADED) != true) {
                imageHandler.removeMessages(MSG_IMAGE_LOAD_HEAD)
                currentDo.run()
            } else {
                // A view already flagged is not reloaded this pass. Its flag is cleared instead,
                // so the following pass runs its loader again.
                thisRun.setTag(KEY_IMAGE_LOADED, null)
            }
        }
    }


    /**
     * With isReset true, any pending message of the same kind is replaced, which debounces bursts.
     * For example, eight binds within 50 ms produce one MSG_IMAGE_LOAD, 50 ms after the last bind.
     * With isReset false, a message already pending is kept and no new one is sent.
     */
    @Synchronized
    fun scheduleMessage(what: Int, delayMillis: Long = 0, isReset: Boolean = true) {
        if (isReset) {
            imageHandler.removeMessages(what)
        } else if (imageHandler.hasMessages(what)) {
            return
        }
        imageHandler.sendEmptyMessageDelayed(what, delayMillis)
    }

    /**
     * Shows the default placeholder and clears the loaded flag, so the next pass will run this
     * view's loader for the newly bound item.
     */
    fun resetImageView(view: ImageView?) {
        view?.let {
            it.setImageResource(R.drawable.ic_community_default_v2)
            view.setTag(KEY_IMAGE_LOADED, null)
        }
    }

    fun loadImageWithOrientation(context: Context, url: String?, imageView: ImageView) {
        // Glide refuses to start a load for a destroyed Activity, so finishing or destroyed hosts
        // return before Glide.with is called.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        if (LinkUtil.isEmpty(url)) {
            return
        }
        // The flag is set before the request starts, so a pass that arrives while the bitmap is
        // still downloading does not start a second load.
        imageView.setTag(KEY_IMAGE_LOADED, true)
        Glide.with(context).clear(imageView)
        // SIZE_ORIGINAL fetches the full bitmap so its true width and height can choose the
        // layout. DATA caches only the source bytes on disk. The earlier clear cancels any request
        // still bound to this recycled view.
        Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).override(Target.SIZE_ORIGINAL).into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                when {
                    // Landscape bitmaps get the banner size (type 0), portrait bitmaps the 3:4
                    // size (type 1), and equal sides the square size (type 2). The size is applied
                    // before the bitmap is set.
                    resource.width > resource.height -> {

                        applyImageSize(imageView, type = 0)
                    }
                    resource.width < resource.height -> {
                        applyImageSize(imageView, type = 1)
                    }
                    else -> {
                        applyImageSize(imageView, type = 2)
                    }
                }
                imageView.setImageBitmap(resource)
            }

            // On failure nothing is changed, so the placeholder set by resetImageView stays
            // visible.
            override fun onLoadFailed(errorDrawable: Drawable?) {

            }

            override fun onResourceCleared(placeholder: Drawable?) {

            }

        })

    }

    //根据图片类型展示合适宽高
    fun applyImageSize(imageView: ImageView, type: Int = 0) {
        // Worked example for a 1080 px wide screen at density 3: type 0 uses 13 dp = 39 px of
        // padding on each side, giving width 1002 and height 501. Type 1 gives width round(604.8)
        // = 605 and height round(806.67) = 807. Any other type gives 662 × 662.
        val paddingParent = 13f
        val screenWidth = ViewUtils.getScreenWidth()
        val layoutParams = imageView.layoutParams
        when (type) {
            0 -> {
                layoutParams.width = screenWidth - SizeUtils.dp2px(paddingParent) * 2
                layoutParams.height = (layoutParams.width * RATIO_IMAGE_SINGLE_BANNER).roundToInt()//设置banner比例
            }
            1 -> {
                layoutParams.width = (screenWidth * 0.56f).roundToInt()
                layoutParams.height = (layoutParams.width * 4 / 3f).roundToInt()//设置强制3:4

            }
            else -> {
                // 正方形
                val size = (screenWidth * RATIO_IMAGE_SINGLE_SQUARE).roundToInt()
                // Any type other than 0 or 1 falls through to this square size.
                layoutParams.width = size
                layoutParams.height = size

            }
        }
        imageView.layoutParams = layoutParams
    }


    /**
     * Binds everything except the multi-image thumbnail loads, which it defers to the image pass
     * it schedules at the end.
     */
    override fun convert(holder: BaseViewHolder, item: PartyFriendListRowBean) {
        val viewOrNull = holder.getViewOrNull<Avatar>(R.id.avatar)
        val userProfile = UserProfileUtil.getInstance().getUserProfileInfo(item.userId, ProfileVersion.ALL)
        if (userProfile != null) {
            // Profile status 1 counts as live. A live user's badge is hidden even when a badge URL
            // exists.
            val isLiving = userProfile.status == 1
            val avatarImage = viewOrNull?.getImageView(256)
            GlideImageLoader.getInstance().loadImage(context, userProfile.avatar, avatarImage,
                    R.drawable.place_holder_avatar)
            viewOrNull?.setAvatarInfo(userProfile.avatarFrame, userProfile.status)
            val im_gender = holder.getViewOrNull<ImageView>(R.id.iv_gender)
            if (im_gender != null) {
                when (userProfile.gender) {
                    1 -> {
                        im_gender.visibility = View.VISIBLE
                        im_gender.setImageResource(R.drawable.ic_mark_men)
                    }
                    2 -> {
                        im_gender.visibility = View.VISIBLE
                        im_gender.setImageResource(R.drawable.ic_mark_women)
                    }
                    else -> {
                        im_gender.visibility = View.GONE
                    }
                }
            }
            val user_badge = holder.getViewOrNull<ImageView>(R.id.user_badge)
            if (!TextUtils.isEmpty(userProfile.badge) && !isLiving) {
                user_badge?.setVisibility(View.VISIBLE)
                GlideImageLoader.getInstance().loadImage(context, userProfile.badge, user_badge, 0)
            } else {
                user_badge?.visibility = View.GONE
            }
        }
        var userName = userProfile?.displayName
        if (userName != null) {
            val remarkDBInstance = RemarkDBManager.getInstance()
            val remarkDBInfo = remarkDBInstance?.queryRemark(item.userId)
            // A non-empty local remark replaces the profile's display name. Without a profile, the
            // name field is cleared and no remark is looked up.
            if (!remarkDBInfo?.remark.isNullOrEmpty()) {
                userName = remarkDBInfo?.remark!!
            }
            holder.getViewOrNull<TextView>(R.id.tv_user_name)?.text = userName
        } else {
            holder.getViewOrNull<TextView>(R.id.tv_user_name)?.text = ""
        }


        // The live strip needs both a room id and a game name. INVISIBLE rather than GONE keeps
        // its space in the row.
        if (!TextUtils.isEmpty(item.ddRid) && !TextUtils.isEmpty(item.gamingName)) {
            holder.getViewOrNull<LinearLayout>(R.id.ll_living)?.visibility = View.VISIBLE
            holder.getViewOrNull<LottieAnimationView>(R.id.party_room_living)?.let { AppUtil.playLottie(it) }
            holder.getViewOrNull<TextView>(R.id.tv_game_name)?.text = item.gamingName.toString()
        } else {
            // A missing room id or game name hides the strip but keeps its space.
            holder.getViewOrNull<LinearLayout>(R.id.ll_living)?.visibility = View.INVISIBLE
        }
        //角标
        if (!TextUtils.isEmpty(item.labelImgUrl)) {
            holder.getViewOrNull<ImageView>(R.id.iv_label)?.visibility = View.VISIBLE
            GlideImageLoader.getInstance().loadImage(context, item.labelImgUrl, holder.getViewOrNull<ImageView>(R.id.iv_label))
        } else {
            holder.getViewOrNull<ImageView>(R.id.iv_label)?.visibility = View.GONE
        }

        //有无内容
        if (item.postBean == null) {
            // A row with no post shows a fixed string and hides the title, image, vote, VB and
            // topic sections.
            holder.getViewOrNull<TextView>(R.id.tv_comment)?.text = context.getString(R.string.party_post_is_null)
            holder.getViewOrNull<FrameLayout>(R.id.fl_image_area)?.visibility = View.GONE
            holder.getViewOrNull<TextView>(R.id.tv_title)?.visibility = View.GONE
            holder.getViewOrNull<FrameLayout>(R.id.fl_vote_area)?.visibility = View.GONE
            holder.getViewOrNull<FrameLayout>(R.id.fl_vb_area)?.visibility = View.GONE
            holder.getViewOrNull<FrameLayout>(R.id.fl_topics)?.visibility = View.GONE
        } else {

            //标题
            holder.getViewOrNull<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
            // The title is first made visible, then hidden again here if it is empty, so an empty
            // title takes no space.
            holder.getViewOrNull<TextView>(R.id.tv_title)?.apply {
                text = LinkUtil.toLinkText(item.postBean?.title ?: "")
                visibility = if (TextUtils.isEmpty(item.postBean?.title)) View.GONE else View.VISIBLE
            }
            //内容
            holder.getViewOrNull<TextView>(R.id.tv_comment)?.apply {
                val linkText = LinkUtil.toLinkText(item.postBean?.summ ?: "")

                // Text is set before the @-mention and face span helpers run, because both receive
                // the TextView itself.
                AppUtil.setContentText(this, linkText)
                AitSpanUtils.setAitSpan(this)//@相关
                FaceSpanUtil.setFaceSpan(this, FaceSpanUtil.getDefaultFaceParam()) { _, _ ->
                    //点击 表情文本
                }
            }
            //放图片区
            val images = item.postBean?.images
            if (!images.isNullOrEmpty()) {
                holder.getViewOrNull<FrameLayout>(R.id.fl_image_area)?.visibility = View.VISIBLE
                // 当只有一张图片的时候，图片更新
                if (images.size == 1) {
                    // Each count uses one layout: single, double or three. The other two layouts
                    // are hidden, so a recycled row keeps nothing from its previous post.
                    holder.getViewOrNull<LinearLayout>(R.id.ll_double)?.visibility = View.GONE
                    holder.getViewOrNull<View>(R.id.ll_three)?.visibility = View.GONE
                    holder.getViewOrNull<ImageView>(R.id.iv_single_one)?.let { iv ->
                        iv.visibility = View.VISIBLE
                        // The single image is loaded with the full-bitmap request in
                        // loadImageWithOrientation. Clearing here drops a request still bound from
                        // an earlier item before the placeholder is shown.
                        Glide.with(context).clear(iv)
                        resetImageView(iv)
                        // The loader is stored in the view's tag and only runs during the next
                        // image pass.
                        iv.tag = Runnable { loadSingleImage(images, iv) }
                        iv.setOnClickListener(SingleImageClickListener(images))
                    }
                } else if (images.size == 2) { // 当只有两张图片的时候
                    holder.getViewOrNull<View>(R.id.iv_single_one)?.visibility = View.GONE
                    holder.getViewOrNull<LinearLayout>(R.id.ll_double)?.visibility = View.VISIBLE
                    holder.getViewOrNull<View>(R.id.ll_three)?.visibility = View.GONE
                    holder.getViewOrNull<ImageView>(R.id.iv_double_left)?.let { itt ->
                        resetImageView(itt)
                        // Each of these loaders is only assigned when the list has at least as
                        // many images as the index it reads. The double loaders read index 0 and
                        // 1; the three loaders read index 0, 1 and 2.
                        itt.tag = Runnable { loadDoubleLeftImage(itt, images) }
                        itt.setOnClickListener(DoubleLeftClickListener(images))
                    }
                    holder.getViewOrNull<ImageView>(R.id.iv_double_right)?.let { itt ->
                        resetImageView(itt)
                        itt.tag = Runnable { loadDoubleRightImage(itt, images) }
                        itt.setOnClickListener(DoubleRightClickListener(images))
                    }
                } else { // 三张及以上图片的时候
                    holder.getViewOrNull<View>(R.id.iv_single_one)?.visibility = View.GONE
                    holder.getViewOrNull<LinearLayout>(R.id.ll_double)?.visibility = View.GONE
                    holder.getViewOrNull<View>(R.id.ll_three)?.visibility = View.VISIBLE
                    holder.getViewOrNull<ImageView>(R.id.iv_three_left)?.let { itt ->
                        resetImageView(itt)
                        itt.tag = Runnable { loadThreeLeftImage(itt, images) }
                        itt.setOnClickListener(ThreeLeftClickListener(images))
                    }
                    holder.getViewOrNull<ImageView>(R.id.iv_three_top)?.let { itt ->
                        resetImageView(itt)
                        itt.tag = Runnable { loadThreeTopImage(itt, images) }
                        itt.setOnClickListener(ThreeTopClickListener(images))
                    }
                    holder.getViewOrNull<ImageView>(R.id.iv_three_down)?.let { itt ->
                        resetImageView(itt)
                        itt.tag = Runnable { loadThreeDownImage(itt, images) }
                        itt.setOnClickListener(ThreeDownClickListener(images))
                    }
                }

                // Four or more images still show only three thumbnails. For example, five images
                // show three thumbnails and a count of "5".
                if (images.size > 3) {
                    holder.getViewOrNull<TextView>(R.id.item_sum)?.apply {
                        text = images.size.toString()
                        visibility = View.VISIBLE
                    }
                } else {
                    holder.getViewOrNull<TextView>(R.id.item_sum)?.visibility = View.GONE
                }
            } else {
                holder.getViewOrNull<FrameLayout>(R.id.fl_image_area)?.visibility = View.GONE
                holder.getViewOrNull<TextView>(R.id.item_sum)?.visibility = View.GONE
            }
            //投票区
            val ivVoteArea = holder.getViewOrNull<ImageView>(R.id.iv_vote_area)
            val flArea = holder.getViewOrNull<FrameLayout>(R.id.fl_vote_area)
            if (item.postBean?.vote_id != null) {
                LogUtils.d("$logTag -> item.vote_id != null,voteID:${item.postBean?.vote_id}")
                flArea?.visibility = View.VISIBLE
                ivVoteArea?.visibility = View.VISIBLE
                // Each bind hides the web view and shows the placeholder image, then waits for the
                // page to report that it has loaded. The "android" interface is removed and added
                // again so a recycled editor's bridge points at this row's placeholder.
                val voteEditor = holder.getViewOrNull<RichEditor>(R.id.rich_Editor)
                voteEditor?.let {
                    it.visibility = View.GONE
                    it.removeJavascriptInterface("android")
                    // Casting to SlyActivity requires this adapter's context to be a SlyActivity
                    // whenever a post has a vote.
                    it.addJavascriptInterface(PostWebBridge(context as SlyActivity, it, ivVoteArea), "android")
                }
                LogUtils.d("$logTag -> setLoadURL")
                // The URL is the vote base URL, then the vote id, then the post id as a query
                // parameter. For vote_id 12 and post id 34 it ends in "12?postId=34".
                voteEditor?.setLoadURL(HttpUtil.getVoteUrl() + item.postBean?.vote_id + "?postId=" + item.postBean?.id)
            } else {
                flArea?.visibility = View.GONE
            }
            //VB区
            val flVb = holder.getViewOrNull<FrameLayout>(R.id.fl_vb_area)
            val ivVbArea = holder.getViewOrNull<ImageView>(R.id.iv_vb_area)
            if (item.postBean?.vb_id != null) {
                LogUtils.d("$logTag -> item.vb_id != null,vbId:${item.postBean?.vb_id}")
                flVb?.visibility = View.VISIBLE
                ivVbArea?.visibility = View.VISIBLE
                val vbEditor = holder.getViewOrNull<RichEditor>(R.id.rich_editor_vb)
                vbEditor?.let {
                    it.visibility = View.GONE
                    it.removeJavascriptInterface("android")
                    it.addJavascriptInterface(PostWebBridge(context as SlyActivity, it, ivVbArea), "android")
                }
                LogUtils.d("$logTag -> setLoadURL")
                // Built like the vote URL, with the post's target_id added as zoneId. It uses the
                // same bridge setup, with the VB placeholder image.
                vbEditor?.setLoadURL(HttpUtil.buildUrl("/commonh5/article/vb/") + item.postBean?.vb_id + "?postId=" + item.postBean?.id + "&zoneId=" + item.postBean?.target_id)
            } else {
                flVb?.visibility = View.GONE
            }
            //话题区域
            if (!item.postBean?.topics.isNullOrEmpty()) {
                holder.getViewOrNull<FrameLayout>(R.id.fl_topics)?.visibility = View.VISIBLE
                holder.getViewOrNull<HorizontalRecyclerView>(R.id.hrv_topics)?.apply {
                    visibility = View.VISIBLE
                    // State saving is off, so nested lists in recycled rows do not save or restore
                    // each other's scroll state.
                    isSaveEnabled = false
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // A fresh topic adapter is built on every bind. Inside apply, context means
                    // the topic list's own context.
                    val adapter = PostListTopicAdapter(R.layout.topic_tag_v2, item.postBean?.topics!!)
                    adapter.setOnItemClickListener { _adapter, _view, position ->
                        val id = (_adapter as PostListTopicAdapter).data[position].id
                        if (id != null) {
                            // Topics without an id do nothing on click. Here context is the topic
                            // list's own context, and it must be a BaseActivity.
                            TopicGroupActivity.start(context as BaseActivity, id.toLong())
                        }
                    }
                    // The local adapter shadows the view's property inside apply, so this.adapter
                    // is needed to assign it.
                    this.adapter = adapter

                }
            } else {
                holder.getViewOrNull<FrameLayout>(R.id.fl_topics)?.visibility = View.GONE
            }
        }


        Log.e("CGPostAdapter___", "MSG_IMAGE_LOAD ")
        // Each bind restarts the 50 ms timer, so a batch of binds triggers one image pass after
        // they finish.
        scheduleMessage(MSG_IMAGE_LOAD, 50)
    }

    /**
     * Only vertical overlap is tested; the horizontal position is ignored. getHitRect reports
     * bounds in the parent's coordinates, and these are compared with visRect. Example: a view
     * spanning 100–400 overlaps a rect spanning 0–2340, so the result is true.
     */
    fun View.isViewInRect(visRect: Rect?, targetView: View? = this): Boolean {
        if (targetView == null || visRect == null) return false
        // A null or empty rect means nothing counts as visible, so every multi-image load waits.
        if (visRect.isEmpty) return false //预加载高度为0
        val hitRect = Rect()
        targetView.getHitRect(hitRect)
        // A view with no size, for example one not yet laid out, counts as not visible, so its
        // load waits for a later pass.
        if (hitRect.isEmpty) {
            return false
        }
        val viewTop = hitRect.top
        val viewBottom = hitRect.bottom
        return viewTop <= visRect.bottom && viewBottom >= visRect.top || viewBottom >= visRect.top && viewTop <= visRect.bottom
    }

    private fun loadSingleImage(images: MutableList<String>?, itt: ImageView) {
        // Unlike the multi-image loaders, this does no visibility check. It loads as soon as a
        // pass reaches it.
        loadImageWithOrientation(context, images?.get(0), itt)
    }

    private fun loadDoubleLeftImage(itt: ImageView, images: MutableList<String>?) {
        // An off-range view returns without setting the flag, so the next pass tries again.
        if (!itt.isViewInRect(visibleRect)) {
            return
        }

        itt.setTag(KEY_IMAGE_LOADED, true)
        // The default image is also the placeholder. The asDrawable flag in the bundle is read by
        // GlideImageLoader.
        GlideImageLoader.getInstance().loadImage(context, images?.get(0), itt, R.drawable.ic_community_default_v2,
                bundle = Bundle().apply { putBoolean("asDrawable", true) })
    }

    private fun loadDoubleRightImage(itt: ImageView, images: MutableList<String>?) {

        if (!itt.isViewInRect(visibleRect)) {
            return
        }

        itt.setTag(KEY_IMAGE_LOADED, true)
        GlideImageLoader.getInstance().loadImage(context, images?.get(1), itt, R.drawable.ic_community_default_v2,
                bundle = Bundle().apply { putBoolean("asDrawable", true) })

    }

    private fun loadThreeLeftImage(thisRun: ImageView, images: MutableList<String>?) {
        if (!thisRun.isViewInRect(visibleRect)) {
            return
        }

        thisRun.setTag(KEY_IMAGE_LOADED, true)
        GlideImageLoader.getInstance().loadImage(thisRun.context, images?.get(0), thisRun, R.drawable.ic_community_default_v2,
                bundle = Bundle().apply { putBoolean("asDrawable", true) })
    }

    private fun loadThreeTopImage(thisRun: ImageView, images: MutableList<String>?) {

        if (!thisRun.isViewInRect(visibleRect)) {
            return
        }

        thisRun.setTag(KEY_IMAGE_LOADED, true)
        GlideImageLoader.getInstance().loadImage(thisRun.context, images?.get(1), thisRun, R.drawable.ic_community_default_v2,
                bundle = Bundle().apply { putBoolean("asDrawable", true) })

    }

    private fun loadThreeDownImage(thisRun: ImageView, images: MutableList<String>?) {


        if (!thisRun.isViewInRect(visibleRect)) {
            return
        }

        thisRun.setTag(KEY_IMAGE_LOADED, true)
        GlideImageLoader.getInstance().loadImage(thisRun.context, images?.get(2), thisRun, R.drawable.ic_community_default_v2,
                bundle = Bundle().apply { putBoolean("asDrawable", true) })
    }


    inner class PostWebBridge(val hostActivity: SlyActivity, private val richEditor: RichEditor?, val ivVoteArea: View?) : JsBridge(hostActivity, richEditor) {

        override fun getRichEditor(): RichEditor? {
            return richEditor
        }

        /**
         * This and getVirtualKey only log the JSON they receive.
         */
        @JavascriptInterface
        fun useVirtualKey(json: String) {
            LogUtils.iTag("CommunityGroupPostAdapter", "useVirtualKey json=$json")
        }

        @JavascriptInterface
        fun getVirtualKey(json: String) {
            LogUtils.iTag("CommunityGroupPostAdapter", "getVirtualKey json=$json")
        }

        @JavascriptInterface
        fun showBigImagePreview(json: String) {
            LogUtils.iTag("CommunityGroupPostAdapter", "showBigImagePreview json=$json")
            val topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (topActivity == null) {
                return;
            }
            // JavascriptInterface methods run on a WebView background thread, so the preview is
            // opened on the UI thread; with no Activity from ActivityUtils.getTopActivity() nothing happens.
            topActivity.runOnUiThread { openImageUrl(json, topActivity) }
        }

        private fun openImageUrl(json: String, topActivity: Activity) {
            // Expects a JSON object whose "url" is a string. If parsing returns null or the url is
            // absent, nothing is opened. The top Activity must be a FragmentActivity for the
            // preview.
            val params = GsonUtils.fromJson(json, Map::class.java) ?: return
            val url = params["url"] as String?
            if (url != null) {
                AppUtil.previewImages(topActivity as FragmentActivity, urls = arrayListOf(url))
            }
        }

        /**
         * Called from the page on a WebView thread. The adapter's context must be an Activity so
         * the work can move to the UI thread.
         */
        @JavascriptInterface
        fun onPageLoadFinish() {
            (this@PartyFriendListPostAdapter.context as Activity).runOnUiThread { onPageLoadFinishOnUi() }
        }

        /**
         * Only acts while the editor is still GONE, so repeated finish calls after the first do
         * nothing until a rebind hides the editor again.
         */
        private fun onPageLoadFinishOnUi() {
            LogUtils.d("$logTag -> onPageLoadFinish")
            // 网页加载完成后显示编辑器，并延时隐藏占位图
            if (getRichEditor()?.visibility == View.GONE) {
                getRichEditor()?.visibility = View.VISIBLE
                // The 50 ms delay lets the revealed page take over before the placeholder
                // disappears.
                Handler(Looper.getMainLooper()).postDelayed({ hideVoteArea() }, 50)
            }
        }

        private fun hideVoteArea() {
            ivVoteArea?.visibility = View.GONE
        }
    }
}
