/*
 * Shows a draggable floating panel on top of an activity's decor view, holding a game ball and a
 * room ball, each with an avatar, a close button and a shared hint line. The init block inflates
 * and attaches the panel, then wires touch and close handling. All taps, closes and exits are
 * forwarded to GameFloatBallManager. Touch state fields carry values from ACTION_DOWN through
 * ACTION_MOVE to ACTION_UP, and the vertical drag offset is persisted so restoreTranslationY can
 * re-apply it later. Visibility setters must be followed by updateShadowAndBackground, which they
 * call themselves, so the shadow style matches which balls are showing.
 */
package com.valvavia.sly.android.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gigamole.library.ShadowLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BaseStartGameActivity
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnViewClickListener
import kotlin.math.abs

class FloatBallView(private val activity: Activity) {

    companion object {
        /**
         * Upper bound in milliseconds between ACTION_DOWN and ACTION_UP for a touch to still count
         * as a tap; see isClickGesture.
         */
        const val CLICK_DURATION_MS = 150
    }

    private var decorView: FrameLayout? = null
    private var floatLayout: LinearLayout? = null
    private var gameFloatLayout: RelativeLayout? = null
    private var roomFloatLayout: RelativeLayout? = null
    private var gameAvatar: ImageView? = null
    private var roomAvatar: ImageView? = null
    private var roomShadow: ShadowLayout? = null
    private var gameShadow: ShadowLayout? = null
    private var hintText: TextView? = null

    private var downTime = 0L
    private var downRawY = 0f
    private var downRawX = 0f
    /**
     * Accumulated translation of floatLayout, kept separately from the view so each move adds to
     * it and the snap-back animation can reset it.
     */
    private var translationYOffset = 0f
    private var translationXOffset = 0f
    private var downViewX = 0f
    private var downViewY = 0f
    private var isDragging = false
    /**
     * Last loaded avatar URLs, compared before loading so an unchanged URL triggers no new image
     * request.
     */
    private var gameAvatarUrl = ""
    private var roomAvatarUrl = ""
    private var gameCloseButton:ImageView? = null
    private var roomCloseButton:ImageView? = null

    /**
     * Order matters: the listener setup uses views found in initViews, and safe calls would
     * silently skip them if it ran first.
     */
    init {
        initViews()
        initDragListener()
        initCloseListeners()
    }

    fun initCloseListeners() {
        gameCloseButton?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                onGameCloseClick()
            }
        })
        roomCloseButton?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                onRoomCloseClick()
            }
        })
    }

    /**
     * Inflates the panel, caches its child views, adds it to the decor view anchored bottom-end,
     * then registers this instance with the host activity so it can reach the ball.
     */
    fun initViews() {
        decorView = activity.window.decorView as FrameLayout
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        floatLayout = inflater.inflate(R.layout.layout_float_window, null) as LinearLayout

        gameFloatLayout = floatLayout?.findViewById(R.id.rl_game_float)
        roomFloatLayout = floatLayout?.findViewById(R.id.rl_room_float)

        gameAvatar = floatLayout?.findViewById(R.id.civ_game)
        roomAvatar = floatLayout?.findViewById(R.id.civ_room)

        roomShadow = floatLayout?.findViewById(R.id.shadow_layout_room)
        gameShadow = floatLayout?.findViewById(R.id.shadow_layout_game)
        hintText = floatLayout?.findViewById(R.id.tv_hint)

        gameCloseButton = floatLayout?.findViewById(R.id.iv_game_close)
        roomCloseButton = floatLayout?.findViewById(R.id.iv_room_close)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            // The bottom margin is the larger of two computed pixel values, so the panel never
            // sits lower than that floor.
            bottomMargin = SizeUtils.dp2px(240f).coerceAtLeast(ScreenUtils.getScreenHeight() / 4 * 1)
            rightMargin = activity.resources.getDimensionPixelOffset(R.dimen.in_app_fb_right_margin)
        }

        decorView?.addView(floatLayout, params)

        when (activity) {
            is BaseActivity -> activity.setFloatBallView(this)
            is BaseStartGameActivity -> activity.setFloatBallView(this)
        }
    }

    /**
     * Inverse of initViews: detaches the panel and clears the host activity's reference.
     */
    fun removeFromWindow() {
        decorView?.removeView(floatLayout)
        when (activity) {
            is BaseActivity -> activity.setFloatBallView(null)
            is BaseStartGameActivity -> activity.setFloatBallView(null)
        }
    }

    fun isAnyLayoutVisible(): Boolean =
        gameFloatLayout?.visibility == View.VISIBLE || roomFloatLayout?.visibility == View.VISIBLE

    fun setCloseButtonsVisible(visible:Boolean){
        if(visible){
            gameCloseButton?.visibility = View.VISIBLE
            roomCloseButton?.visibility = View.VISIBLE
        }else{
            gameCloseButton?.visibility = View.GONE
            roomCloseButton?.visibility = View.GONE
        }
    }

    fun show() {
        floatLayout?.visibility = View.VISIBLE
    }

    fun hide() {
        floatLayout?.visibility = View.GONE
    }

    /**
     * In the app the balls can be closed; the close buttons go away otherwise.
     */
    fun setAppForeground(foreground: Boolean) {
        setCloseButtonsVisible(foreground)
    }


    /**
     * Null or empty URLs are ignored and keep the current image; the same URL as before is not
     * reloaded.
     */
    fun setGameAvatarUrl(url: String?) {
        if (!TextUtils.isEmpty(url) && url != gameAvatarUrl) {
            this.gameAvatarUrl = url!!
            GlideImageLoader.getInstance().loadImage(
                activity, gameAvatarUrl,
                gameAvatar
            )
        }
    }

    fun setRoomAvatarUrl(url: String?) {
        if (!TextUtils.isEmpty(url) && url != roomAvatarUrl) {
            this.roomAvatarUrl = url!!
            GlideImageLoader.getInstance().loadImage(
                activity, roomAvatarUrl,
                roomAvatar
            )
        }
    }


    /**
     * Shows the rank in white on the hint line; ranks above 1000 are shown as a fixed capped label
     * instead of the number.
     */
    fun setRank(rank:Long){
        val hint = floatLayout?.findViewById<TextView>(R.id.tv_hint)
        hint?.visibility = View.VISIBLE
        hint?.setTextColor(activity.resources.getColor(R.color.white))
        if(rank > 1000){
            hint?.text = "排 999+ 位"
        }else{
            hint?.text = "排 " + rank +" 位"
        }
    }

    /**
     * Null or empty hints leave the current text in place. The network-disconnect string gets its
     * own colour, and performCloseClick relies on this exact text to block closing.
     */
    fun setHintText(hint: String?){
        if (!TextUtils.isEmpty(hint)) {
            val hintView = floatLayout?.findViewById<TextView>(R.id.tv_hint)
            hintView?.visibility = View.VISIBLE
            if(TextUtils.equals(hint,activity.resources.getString(R.string.float_network_disconnect))){
                hintView?.setTextColor(activity.resources.getColor(R.color.message_new_count))
            }else{
                hintView?.setTextColor(activity.resources.getColor(R.color.float_window))
            }
            hintView?.text = hint
        }
    }


    fun setGameLayoutVisible(visible: Boolean) {
        if (visible) {
            gameFloatLayout?.visibility = View.VISIBLE
        } else {
            gameFloatLayout?.visibility = View.GONE
        }
        updateShadowAndBackground()
    }

    /**
     * When shown, the room avatar is refreshed from the room info held by FloatBallHelper, if one
     * is available.
     */
    fun setRoomLayoutVisible(visible: Boolean) {
        if (visible) {
            roomFloatLayout?.visibility = View.VISIBLE
            val roomInfo = FloatBallHelper.getInstance(activity.applicationContext).getRoomInfo()
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.avatar)) {
                setRoomAvatarUrl(roomInfo.avatar)
            }
        } else {
            roomFloatLayout?.visibility = View.GONE
        }
        updateShadowAndBackground()
    }

    /**
     * Both balls visible: the panel gets a shared background and neither ball draws its own
     * shadow. Exactly one visible: transparent background and a shadow on that ball only. With
     * neither visible, the else branch still styles the game ball.
     */
    fun updateShadowAndBackground() {
        if (gameFloatLayout?.visibility == View.VISIBLE && roomFloatLayout?.visibility == View.VISIBLE) {
            floatLayout?.setBackgroundResource(R.drawable.shape_global_float_window_bg)
            gameShadow?.setIsShadowed(false)
            gameShadow?.setShadowRadius(0f)
            roomShadow?.setIsShadowed(false)
            roomShadow?.setShadowRadius(0f)
        } else if (roomFloatLayout?.visibility == View.VISIBLE) {
            floatLayout?.setBackgroundResource(R.color.transparent)
            roomShadow?.setIsShadowed(true)
            roomShadow?.setShadowRadius(SizeUtils.dp2px(5f).toFloat())
        } else {
            floatLayout?.setBackgroundResource(R.color.transparent)
            gameShadow?.setIsShadowed(true)
            gameShadow?.setShadowRadius(SizeUtils.dp2px(5f).toFloat())
        }
    }

    fun onGameCloseClick() {
        performCloseClick()
    }

    fun performCloseClick() {
        LogUtils.d("InAppFloatBall -> performCloseClick")
        // While the hint shows the network-disconnect text, closing the game is refused.
        if (TextUtils.equals(hintText?.text, activity.getResources().getString(R.string.float_network_disconnect))) return
        GameFloatBallManager.getInstance().closeGame()
    }

    fun onRoomCloseClick() {
        exitRoom()
    }

    fun getActivity(): Activity {
        return activity
    }

    fun initDragListener() {
        floatLayout?.setOnTouchListener { view, event -> handleTouch(view, event) }
    }

    /**
     * Always returns true, so floatLayout consumes the whole gesture and no other click listener
     * on it fires.
     */
    fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                // event.x and event.y are relative to the panel itself, not screen coordinates.
                downRawX = event.x
                downRawY = event.y
                downViewX = view.x
                downViewY = view.y
            }
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                // Example: offset 0, down at x=40, move reports x=55, so the offset becomes 15 and
                // the panel shifts 15 px right.
                translationXOffset = translationXOffset + event.x - downRawX
                translationYOffset = translationYOffset + event.y - downRawY
                view.translationX = translationXOffset
                view.translationY = translationYOffset
                // Raises the panel above sibling views in the decor view while it is dragged.
                view.bringToFront()
            }

            MotionEvent.ACTION_UP -> {
                isDragging = false
                Log.i("dev", "initDrag: " + view.translationX + ", " + view.translationY)
                // view.x and view.y are compared with the position captured on ACTION_DOWN, so a
                // tap is a short press that barely moved the panel.
                if (isClickGesture(view.x, view.y)) {
                    Log.i("dev", "initDrag: isOnClickEvent")
                    handleTap(event.y)
                } else {
                    // Keep the ball vertically inside the decor view
                    if (view.y < 0) {
                        translationYOffset += abs(view.y)
                        view.translationY = translationYOffset
                    }
                    // Example: decor height 2000, panel height 300, view.y 1800 is past 1700, so
                    // translationYOffset drops by 100 and the panel rests on the bottom edge.
                    if (view.y > decorView!!.height - view.height) {
                        translationYOffset -= abs(view.y - (decorView!!.height - view.height))
                        view.translationY = translationYOffset
                    }
                    // Horizontal position always springs back to zero translation, the original
                    // end-anchored spot, with a bounce over one second; only the vertical offset
                    // is kept.
                    val valueAnimator = ValueAnimator.ofInt(
                        view.translationX.toInt(),
                        0
                    )
                    valueAnimator.duration = 1000
                    valueAnimator.repeatCount = 0
                    valueAnimator.interpolator = BounceInterpolator()
                    valueAnimator.addUpdateListener { animation: ValueAnimator ->
                        translationXOffset = (animation.animatedValue as Int).toFloat()
                        view.translationX = translationXOffset
                    }
                    valueAnimator.start()
                    // Saves the clamped vertical offset under the key that restoreTranslationY
                    // reads back.
                    CacheMemoryStaticUtils.put(
                        "in_app_fb_translation_y",
                        translationYOffset
                    )
                }
            }
        }
        return true
    }

    /**
     * Example: release after 100 ms with the panel moved 10 px counts as a tap; 200 ms or 20 px
     * does not.
     */
    fun isClickGesture(upX: Float, upY: Float): Boolean {
        return System.currentTimeMillis() - downTime < CLICK_DURATION_MS &&
                abs(upX - downViewX) < 15 &&
                abs(upY - downViewY) < 15
    }

    /**
     * -1 is the default meaning no saved offset. The saved offset is not applied mid-drag, and not
     * when it already matches the current offset.
     */
    fun restoreTranslationY() {
        val translationY = CacheMemoryStaticUtils.get(
            "in_app_fb_translation_y",
            -1f
        )
        if (!isDragging && translationY != -1f && translationY != translationYOffset) {
            translationYOffset = translationY
            floatLayout?.translationY = translationYOffset
        }
    }


    /**
     * yOffset is the tap's y inside the panel. A tap within the first gameFloatLayout.height
     * pixels while the game ball is visible goes to the game ball; any other tap goes to the room
     * ball.
     */
    fun handleTap(yOffset: Float) {
        if (gameFloatLayout?.visibility == View.VISIBLE && yOffset < gameFloatLayout!!.height) {
            minimizeFloatBall()
        } else {
            expandFloatBall()
        }
    }

    fun minimizeFloatBall() {
        GameFloatBallManager.getInstance().clickGameBall()
    }

    fun exitRoom() {
        GameFloatBallManager.getInstance().closeRoom()
    }

    fun expandFloatBall() {
        GameFloatBallManager.getInstance().clickRoomBall()
    }
}
