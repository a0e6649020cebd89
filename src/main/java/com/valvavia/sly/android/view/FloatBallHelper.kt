package com.valvavia.sly.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.FloatWindowRoomInfo
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GlideImageLoader
import kotlin.math.abs

/**
 * The app-wide float ball: the game ball and the room ball of layout_float_window in a window of
 * its own (an overlay, so it also floats over other apps while the app is in the background).
 * GlobalFloatBallService drives it while the overlay permission is granted; without it every screen
 * shows its own FloatBallView instead. Taps and closes go to GameFloatBallManager, like FloatBallView.
 */
class FloatBallHelper private constructor(private val context: Context) {

    companion object {
        private const val TAG = "FloatBallHelper"
        private const val CLICK_DURATION_MS = 150

        @Volatile
        private var instance: FloatBallHelper? = null

        @JvmStatic
        fun getInstance(context: Context): FloatBallHelper {
            return instance ?: synchronized(this) {
                instance ?: FloatBallHelper(context.applicationContext).also { instance = it }
            }
        }
    }

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var floatLayout: LinearLayout? = null
    private var gameFloatLayout: RelativeLayout? = null
    private var roomFloatLayout: RelativeLayout? = null
    private var gameAvatar: ImageView? = null
    private var roomAvatar: ImageView? = null
    private var hintText: TextView? = null
    private var gameCloseButton: ImageView? = null
    private var roomCloseButton: ImageView? = null

    private var showing = false
    private var gameLogoUrl = ""
    private var roomAvatarUrl = ""

    private var downTime = 0L
    private var downRawY = 0f
    private var downY = 0
    private var moved = false

    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.END or Gravity.BOTTOM
        x = context.resources.getDimensionPixelOffset(R.dimen.in_app_fb_right_margin)
        y = SizeUtils.dp2px(240f).coerceAtLeast(ScreenUtils.getScreenHeight() / 4)
    }

    fun isShowing(): Boolean = showing

    /**
     * Puts the ball window on screen; both balls start hidden until the service says which to show.
     */
    fun add() {
        if (showing) {
            return
        }
        val layout = floatLayout ?: createLayout()
        try {
            windowManager.addView(layout, layoutParams)
            showing = true
        } catch (e: Exception) {
            LogUtils.d("$TAG -> add failed: ${e.message}")
        }
    }

    fun remove() {
        if (!showing) {
            return
        }
        try {
            windowManager.removeView(floatLayout)
        } catch (e: Exception) {
            LogUtils.d("$TAG -> remove failed: ${e.message}")
        }
        showing = false
    }

    /**
     * In the app the balls can be closed; over other apps only the balls themselves are shown.
     */
    fun setAppForeground(foreground: Boolean) {
        val visibility = if (foreground) View.VISIBLE else View.GONE
        gameCloseButton?.visibility = visibility
        roomCloseButton?.visibility = visibility
    }

    fun setGameBallVisible(visible: Boolean) {
        gameFloatLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        updateBackground()
    }

    /**
     * Showing the room ball also shows the avatar of the room FloatWindowManager holds, if any.
     */
    fun setRoomBallVisible(visible: Boolean) {
        roomFloatLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            setRoomAvatar(getRoomInfo()?.avatar)
        }
        updateBackground()
    }

    fun setGameLogo(url: String?) {
        if (!TextUtils.isEmpty(url) && url != gameLogoUrl) {
            gameLogoUrl = url!!
            gameAvatar?.let { GlideImageLoader.getInstance().loadImage(context, gameLogoUrl, it) }
        }
    }

    fun setRoomAvatar(url: String?) {
        if (!TextUtils.isEmpty(url) && url != roomAvatarUrl) {
            roomAvatarUrl = url!!
            roomAvatar?.let { GlideImageLoader.getInstance().loadImage(context, roomAvatarUrl, it) }
        }
    }

    /**
     * The game's place in the queue; places above 1000 show as 999+.
     */
    fun setGameSort(sort: Int) {
        hintText?.visibility = View.VISIBLE
        hintText?.setTextColor(ContextCompat.getColor(context, R.color.white))
        hintText?.text = if (sort > 1000) "排 999+ 位" else "排 $sort 位"
    }

    fun setGameStatus(status: String?) {
        showMessage(status)
    }

    /**
     * Shows a line under the balls; the network-disconnect notice is coloured as a warning and blocks
     * closing the game while it shows.
     */
    fun showMessage(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        hintText?.visibility = View.VISIBLE
        val color = if (TextUtils.equals(message, context.getString(R.string.float_network_disconnect))) {
            R.color.message_new_count
        } else {
            R.color.float_window
        }
        hintText?.setTextColor(ContextCompat.getColor(context, color))
        hintText?.text = message
    }

    /**
     * The room the user is in (null when none), kept in FloatWindowManager with the room MainActivity
     * stores there: its avatar shows on the room ball.
     */
    fun updateRoomInfo(info: FloatWindowRoomInfo?) {
        FloatWindowManager.getInstance(context).setRoomInfo(info)
        if (info == null) {
            roomAvatarUrl = ""
            roomAvatar?.setImageDrawable(null)
        } else {
            setRoomAvatar(info.avatar)
        }
    }

    fun getRoomInfo(): FloatWindowRoomInfo? = FloatWindowManager.getInstance(context).getRoomInfo()

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    private fun createLayout(): LinearLayout {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_float_window, null) as LinearLayout
        gameFloatLayout = layout.findViewById(R.id.rl_game_float)
        roomFloatLayout = layout.findViewById(R.id.rl_room_float)
        gameAvatar = layout.findViewById(R.id.civ_game)
        roomAvatar = layout.findViewById(R.id.civ_room)
        hintText = layout.findViewById(R.id.tv_hint)
        gameCloseButton = layout.findViewById(R.id.iv_game_close)
        roomCloseButton = layout.findViewById(R.id.iv_room_close)
        gameFloatLayout?.visibility = View.GONE
        roomFloatLayout?.visibility = View.GONE
        gameCloseButton?.setOnClickListener {
            if (!TextUtils.equals(hintText?.text, context.getString(R.string.float_network_disconnect))) {
                GameFloatBallManager.getInstance().closeGame()
            }
        }
        roomCloseButton?.setOnClickListener { GameFloatBallManager.getInstance().closeRoom() }
        layout.setOnTouchListener { view, event -> handleTouch(view, event) }
        floatLayout = layout
        return layout
    }

    /**
     * A drag moves the window up or down; a short tap opens the game (upper ball) or the room.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downRawY = event.rawY
                downY = layoutParams.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downRawY
                if (abs(dy) > 15) {
                    moved = true
                }
                // The window is anchored at the bottom, so moving the finger down lowers y.
                layoutParams.y = (downY - dy.toInt()).coerceIn(0, ScreenUtils.getScreenHeight() - view.height)
                if (showing) {
                    windowManager.updateViewLayout(view, layoutParams)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!moved && System.currentTimeMillis() - downTime < CLICK_DURATION_MS) {
                    if (gameFloatLayout?.visibility == View.VISIBLE && event.y < gameFloatLayout!!.height) {
                        GameFloatBallManager.getInstance().clickGameBall()
                    } else {
                        GameFloatBallManager.getInstance().clickRoomBall()
                    }
                }
            }
        }
        return true
    }

    private fun updateBackground() {
        if (gameFloatLayout?.visibility == View.VISIBLE && roomFloatLayout?.visibility == View.VISIBLE) {
            floatLayout?.setBackgroundResource(R.drawable.shape_global_float_window_bg)
        } else {
            floatLayout?.setBackgroundResource(R.color.transparent)
        }
    }
}
