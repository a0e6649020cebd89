package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameDetailPreviewAdapter
import com.valvavia.sly.android.bean.DetailPreview
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.event.GameStatusEvent
import com.valvavia.sly.android.fragment.GameDetailCommentFragment
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.request.target.Target
import org.json.JSONObject

class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {

    var isCollected = false

    var gameId = 0L
    var gameType: Int = 0
    var gameDetail: GameDetailBean? = null

    override fun initData() {
        super.initData()

        readIntentExtras()
        viewBinding?.recyclerViewDetail?.run {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false) // 关键！禁用嵌套滚动冲突
            layoutManager = GameDetailLayoutManager(context)
            snapHelper.attachToRecyclerView(this)

            try {
                val myClazz: Class<*> = this.javaClass
                val superClazz = myClazz.superclass
                // getDeclaredField only looks at the direct superclass of the view's runtime
                // class, so this works only when that class itself declares mMinFlingVelocity. On
                // failure the exception is swallowed.
                val mFlingScrollBar = superClazz.getDeclaredField("mMinFlingVelocity")
                mFlingScrollBar.isAccessible = true
                mFlingScrollBar.set(
                    this,
                    resources.getDimensionPixelSize(R.dimen.config_viewMinFlingVelocity)
                )
            } catch (e: Exception) {
                // 反射失败时保持默认的最小惯性速度
            }
            adapter = GameDetailPreviewAdapter(listOf(DetailPreview("default")))
        }
        setFrameVisibility(0)

        showModFragment()
    }

    fun setImmersiveStatusBar(immersive: Boolean) {
        val emptyView = viewBinding?.gameDetailEmpty
        emptyView?.visibility = if (immersive) View.VISIBLE else View.GONE
        ImmersionBar.with(this).run {
            statusBarDarkFont(immersive)
            init()
        }
    }

    fun writeComment() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            // Clicks are ignored when the comment fragment is not attached, and nothing is tracked
            // then.
            if (commentFragment?.isAdded == true) {
                EventTracker.trackClick(this, null, "游戏详情页", "撰写评测", "")
                (commentFragment as GameDetailCommentFragment).openCommentEditor()
            }
        }
    }


    /**
     * Returns null, not an empty list, when there is no detail or no banner. Callers must handle
     * null.
     */
    fun getBannerUrls(): ArrayList<String>? {
        var list: ArrayList<String>? = null
        gameDetail?.banner?.let {
            if (it.isNotEmpty()) {
                list = ArrayList()
                it.forEach { banner -> list?.add(banner.src) }
            }
        }
        return list
    }

    fun enterGame() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            enterGameFlow()
        }
    }

    fun onEnterButtonClick() {
        val btnStart = viewBinding?.tvStartGame?.text
        // The exit-or-start choice depends on the button's label text. If "退出游戏" is changed
        // anywhere else, this branch is never taken.
        if (btnStart.toString() == "退出游戏") {
            GameManager.getInstance().exitGame()
        } else {
            val user = AppUtil.currentUser
            // When gameDetail is null, member_type.toString() yields "null", so the membership
            // check compares against that string. A missing member_info counts as not VIP.
            val isVip = (user?.member_info?.using?.contains(gameDetail?.member_type.toString())
                ?: false) && AppUtil.isMemberValid()

            // Non-VIP users can start the game only when isMemberAllowed() returns false.
            // Otherwise they get a toast and the VIP prompt instead.
            if (isVip || !isMemberAllowed()) {
                GameManager.getInstance().startGame(gameId, gameType)
                if (gameType == 2) {
                    // A missing "others" bundle counts as not random, so the label falls back to
                    // "小游戏详情启动".
                    val isRandom = intent.getBundleExtra("others")
                        ?.getBoolean("mini_game_random", false) == true
                    val jsonObject = JSONObject().apply {
                        put("category", "小游戏")
                        put("action", "click")
                        put("label", if (isRandom) "随机小游戏启动" else "小游戏详情启动")
                        put(
                            "value",
                            JSONObject().apply {
                                put("game_code", gameId)
                                put("turnover", EventTracker.getTurnover(gameId))
                            })
                    }

                    // 打点
                    EventTracker.trackEvent(json = jsonObject)
                }
            } else {
                ToastUtil.show("你不是VIP，无法游玩此游戏")
                showVipTip(gameId)
            }
        }
    }

    fun handleGameStartIntent(gameStart: Boolean?) {
        // An explicit argument takes precedence. Only a null argument falls back to the
        // "gameStart" flag in the intent's "others" bundle.
        val start = gameStart ?: intent?.getBundleExtra("others")?.getBoolean("gameStart")
        if (true == start) {
            showLoading()
            // The start click is replayed after 500 ms on the main handler, with the loading view
            // already shown.
            mainHandler.postDelayed({
                onEnterButtonClick()
            }, 500)
        }
    }

    fun updateGame(newGameID: Long, gameType: Int?, gameStart: Boolean?) {
        // A negative id or the current id skips the reload, but a pending start request is still
        // honoured.
        if (newGameID < 0 || gameId == newGameID) {
            handleGameStartIntent(gameStart)
            return
        }
        gameId = newGameID
        // A null game type is stored as 0.
        this.gameType = gameType ?: 0
        loadGameInfo(FLAG_FETCH_GAME_DETAIL)
        GameFloatBallManager.getInstance().reset()

        handleGameStartIntent(gameStart)
    }

    fun getQueueStatusText(): String {
        val user = AppUtil.currentUser
        // Only a positive fast_enter_expires_in shows the fast-queue text. Zero, negative or no
        // user shows "排队中".
        return if (user != null && user.fast_enter_expires_in > 0) "排队速进中" else "排队中"
    }

    fun getSupportText(): String {
        // Examples: both flags true gives "支持中文｜支持手柄"; a null detail gives "不支持中文｜不支持手柄".
        var supportText = if (gameDetail?.support_chinese == true) "支持中文" else "不支持中文"
        supportText += if (gameDetail?.support_handle == true) "｜支持手柄" else "｜不支持手柄"
        return supportText
    }

    fun showLatestComment(jsonItem: ResponseItem<JsonObject?>?) {
        val json = jsonItem?.data
        // Null data hides the changelog section entirely.
        if (null != json) {
            viewBinding?.llChangelog?.visibility = View.VISIBLE
            val createdAt = json.get("created_at")?.asString
            val content = json.get("content")?.asString
            viewBinding?.tvChangelogDate?.text = AppUtil.formatDate(createdAt)

            viewBinding?.tvChangelog?.text = content
        } else {
            viewBinding?.llChangelog?.visibility = View.GONE
        }
    }

    /**
     * 收藏游戏成功
     */
    fun onCollectSuccess(json: ResponseItem<JsonObject?>?) {
        showToast(resources.getString(R.string.collect_success), R.mipmap.icon_tips_success)
        gameDetail?.run {
            // The tip is always shown, but state and buttons update only when the flag actually
            // changes.
            if (!collected!!) {
                collected = true
                updateCollectState()
            }
        }
    }

    /**
     * 收藏游戏取消
     */
    fun onCancelCollectSuccess(json: ResponseItem<JsonObject?>?) {
        showToast(resources.getString(R.string.cancel_collect), R.mipmap.icon_tips_success)
        gameDetail?.run {
            // Same rule as collecting: the tip always shows, and state changes only when the game
            // was collected.
            if (collected!!) {
                collected = false
                updateCollectState()
            }
        }
    }

    override fun error(throwable: Throwable?, flag: Int) {
        when (flag) {
            FLAG_FETCH_MARKET_GAME_INFO -> {
                viewBinding?.rivMarketAd?.visibility = View.GONE
            }

            // Errors for this request are swallowed with no UI.
            FLAG_FETCH_MY_COLLECTED_LIST -> {}

            // If the status bar setup fails, the screen falls back to immersive mode with the
            // empty view shown.
            FLAG_IMMERSIVE_STATUS_BAR_EXCEPTION -> {
                setImmersiveStatusBar(true)
            }

            FLAG_RELOAD_NEXT -> {
                loadGameInfo(FLAG_FETCH_GAME_DETAIL)
            }

            else -> {
                // Unhandled flags go to the base class's default error handling.
                super.error(throwable, flag)
            }
        }
    }

    fun onGameDetailLoaded(jsonObject: ResponseItem<GameDetailBean?>?, flag: Int) {
        gameDetail = jsonObject?.data

        setLoadingState()

        checkMarketGameInfo()

        LogUtils.iTag("SlyApp-GameDetailActivity", "post GameStatusEvent to BaseStartGameActivity")
        EventBus.getDefault().post(GameStatusEvent())
        val glide = Glide.with(this)

        glide.load(gameDetail?.image_vertical)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable> {

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {

                    resource?.let { drawable ->
                        runOnUiThread {
                            setRoundedImage(drawable)
                        }
                        Palette.from(ImageUtils.drawable2Bitmap(drawable)).generate {
                            applyPalette(drawable, it)
                        }
                    }
                    // Returning false lets Glide still deliver the drawable to its target as
                    // usual.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>, isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's default behaviour.
                    return false
                }

                private fun setRoundedImage(resource: Drawable) {
                    viewBinding?.gameImg?.setImageDrawable(resource)
                }

                private fun applyPalette(originDrawable: Drawable, palette: Palette?) {
                    val color = palette?.mutedSwatch
                    // If the image has no muted swatch, the tint falls back to black_40.
                    val colorDrawable: ColorDrawable = if (color == null) {
                        ColorDrawable(resources.getColor(R.color.black_40))
                    } else {
                        ColorDrawable(color.rgb)
                    }
                    val gradient = ContextCompat.getDrawable(this@GameDetailActivity, R.drawable.bg_top_gr)
                    // LayerDrawable draws in array order: the cover image at the bottom, the
                    // palette tint over it, and the gradient on top.
                    val ld = LayerDrawable(arrayOf(originDrawable, colorDrawable, gradient))
                    viewBinding?.topBackground?.post { setTopBackground(ld) }

                    val sw = palette?.darkMutedSwatch
                    viewBinding?.gameMessageBll?.post { applyBackgroundColor(sw) }
                }

                private fun setTopBackground(ld: LayerDrawable) {
                    viewBinding?.topBackground?.background = ld
                }

                private fun applyBackgroundColor(palette: Palette.Swatch?) {
                    val binding = viewBinding?.gameMessageBll ?: return
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = resources.getDimension(R.dimen.st_dp_8)

                    // A missing dark-muted swatch falls back to black_40. The panel keeps 8dp
                    // rounded corners either way.
                    val color = palette?.rgb ?: resources.getColor(R.color.black_40)
                    shape.setColor(color)
                    binding.background = shape
                }
            }).submit()

        updateGameType()

        bindGameDetail(jsonObject?.data)
        updateActionButtons2()
        updateArchiveEntry()

        updateCollectState()
        updateActionButtons()
        // isCollected is a one-shot flag. It is cleared before the refresh is scheduled, so each
        // detail load triggers at most one refresh.
        if (isCollected) {
            isCollected = false
            handler.postDelayed({
                onRefreshDataClick(this)
            }, 100L)
        }
    }

    var commentFragment: Fragment? = null

    @SuppressLint("WrongConstant")
    fun openRoom2(roomID: String, roomMode: String) {
        LogUtils.d("GameDetailActivity -> openRoom(): $roomID")

        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
        } else {
            saveRoomId(roomID)
            saveRoomMode(roomMode)

            // The stored values are read back after saving. The dialog opens only when both are
            // non-empty.
            if (!TextUtils.isEmpty(currentRoomId()) && !TextUtils.isEmpty(
                    currentRoomMode()
                )
            ) {
                runOnUiThread {
                    openSecondaryDialog(this)
                }
            } else {
                LogUtils.d("GameDetailActivity -> room mode is null or room id is null")
            }
        }
    }

    /**
     * Request flags are matched by exact equality in error(), not as bitmasks.
     */
    companion object {
        private const val FLAG_FETCH_MARKET_GAME_INFO = 1
        private const val FLAG_FETCH_MY_COLLECTED_LIST = 8
        private const val FLAG_FETCH_GAME_DETAIL = 131072
        private const val FLAG_IMMERSIVE_STATUS_BAR_EXCEPTION = 262144
        private const val FLAG_RELOAD_NEXT = 524288
    }
}
