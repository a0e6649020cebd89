/*
 * Hosts the chat text field and a collapsible area below it that switches between the soft
 * keyboard and emoji, audio, game or "more" panels. The last keyboard height is stored and used as
 * the panel height, so a panel fills the space the keyboard left. While the keyboard is up,
 * panelView is stretched to the keyboard height but kept at alpha 0. A panel then only needs to
 * turn alpha back to 1, so the layout does not jump. The window's soft-input mode flips between
 * ADJUST_NOTHING while that space is held and ADJUST_RESIZE once the area collapses. Button
 * presses and events from the child panels are forwarded to mChatInputViewContact.
 */
package com.valvavia.sly.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.databinding.ViewChatBottomInputBinding
import com.valvavia.sly.android.util.KeyboardHeightListener
import com.valvavia.sly.android.util.KeyboardHeightProvider
import com.valvavia.sly.android.util.SharedPreferenceUtil

import java.io.File

class ChatBottomInputView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Panel ids compared against panelType, which also holds 0 before any toggle and -1 after
     * resetPanel, meaning no panel.
     */
    interface PanelType {
        companion object {
            const val PANEL_EMOJI = 1
            const val PANEL_AUDIO = 2
            const val PANEL_GAME = 3
            const val PANEL_MORE = 4
        }
    }

    private var viewBinding: ViewChatBottomInputBinding
    /**
     * Last known keyboard height. Until one is stored it is SizeUtils.dp2px(280f).
     */
    private var panelHeight = 0
    /**
     * Set by showPanel and cleared when the keyboard reports a height. It stops the
     * keyboard-closed callback from collapsing the area when a panel is what replaced the
     * keyboard.
     */
    private var panelShowing = false
    private var keyboardVisible = false
    /**
     * Holds the type from the previous togglePanel call, so tapping the same button twice can go
     * back to the keyboard.
     */
    private var panelType = 0
    /**
     * Changing the session type swaps the ivMore icon. It also changes what ivMore does: P2P opens
     * the more panel, any other type sends onActionClick(2).
     */
    var mSessionType: SessionTypeEnum = SessionTypeEnum.P2P
        set(value) {
            field = value
            updateMoreIcon()
        }
    var mChatInputViewContact: PartyGameCallback? = null

    init {
        viewBinding = ViewChatBottomInputBinding.inflate(LayoutInflater.from(context), this)
        initOrientation()
        initListeners()
    }

    private fun initOrientation() {
        orientation = VERTICAL
        // A height saved by an earlier keyboard observation wins over the 280dp fallback.
        panelHeight = if (SharedPreferenceUtil.keyboardHeight > 0) {
            SharedPreferenceUtil.keyboardHeight
        } else {
            SizeUtils.dp2px(280f)
        }
    }

    private fun resetIconTints() {
        viewBinding.ivEmoji.setImageResource(R.drawable.ic_input_emoji)
        viewBinding.ivAudio.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#4D4D4D"))
        viewBinding.ivGame.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#4D4D4D"))
        viewBinding.ivMore.imageTintList =
            ColorStateList.valueOf(Color.parseColor("#4D4D4D"))
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(viewBinding.etInput)
        viewBinding.etInput.requestFocus()
        mChatInputViewContact?.onPanelShown(false)
    }

    /**
     * Hides the keyboard and opens the chosen panel in place of it.
     */
    private fun showPanel(type: Int) {
        viewBinding.panelView.alpha = 1f
        KeyboardUtils.hideSoftInput(viewBinding.etInput)
        viewBinding.etInput.clearFocus()
        // Must be set before the keyboard's closing height arrives. Otherwise the listener sees no
        // panel showing and calls resetPanel, which collapses the area just opened.
        panelShowing = true
        mChatInputViewContact?.onPanelShown(true)
        // Clears every panel and tint first, so only the selected one ends up visible and
        // highlighted.
        hidePanels()
        when (type) {
            PanelType.PANEL_EMOJI -> {
                viewBinding.facePanel.visibility = VISIBLE
                viewBinding.ivEmoji.setImageResource(R.drawable.ic_input_keyboard)
            }

            PanelType.PANEL_AUDIO -> {
                viewBinding.audioPanel.visibility = VISIBLE
                viewBinding.ivAudio.imageTintList =
                    ColorStateList.valueOf(Color.parseColor("#F56F28"))
            }

            PanelType.PANEL_GAME -> {
                viewBinding.gamePanel.visibility = VISIBLE
                viewBinding.ivGame.imageTintList =
                    ColorStateList.valueOf(Color.parseColor("#F56F28"))
            }

            PanelType.PANEL_MORE -> {
                viewBinding.morePanel.visibility = VISIBLE
                viewBinding.ivMore.imageTintList =
                    ColorStateList.valueOf(Color.parseColor("#F56F28"))
            }
        }
    }

    /**
     * Runs after every keyboard height change. With the keyboard up, all icons return to neutral.
     * With it down and the emoji panel chosen, ivEmoji keeps the keyboard icon that offers a way
     * back to typing.
     */
    private fun restoreIcons() {
        if (keyboardVisible) {
            resetIconTints()
        } else {
            if (panelType == PanelType.PANEL_EMOJI) {
                viewBinding.ivEmoji.setImageResource(R.drawable.ic_input_keyboard)
            }
        }
    }

    private fun updateMoreIcon() {
        if (mSessionType == SessionTypeEnum.P2P) {
            viewBinding.ivMore.setImageResource(R.drawable.ic_chat_input_more)
        } else {
            viewBinding.ivMore.setImageResource(R.drawable.ic_chat_personal_card)
        }
    }

    /**
     * Grows or shrinks the view's layoutParams.height in 200ms steps, then runs onComplete from
     * onAnimationEnd.
     */
    private fun animatePanelHeight(
        view: View,
        startHeight: Int,
        endHeight: Int,
        onComplete: (Animator) -> Unit
    ) {
        val animator = ValueAnimator.ofInt(startHeight, endHeight)
        animator.duration = 200L

        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val params = view.layoutParams
            params.height = value
            view.layoutParams = params
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onComplete(animation)
            }
        })

        animator.start()
    }

    /**
     * Picks one of four cases. If the keyboard is up, panelView already holds the keyboard height,
     * so the panel is shown at once. If the area is collapsed at height 0, it animates from 0 to
     * panelHeight (say 840px) and then shows the panel. If the same type is open, the keyboard
     * returns. Otherwise panels are swapped in place.
     */
    private fun togglePanel(type: Int) {
        if (keyboardVisible) {
            showPanel(type)
        } else if (viewBinding.panelView.layoutParams.height == 0) {
            animatePanelHeight(viewBinding.panelView, 0, panelHeight) {
                showPanel(type)
                // After the grow animation, ADJUST_NOTHING keeps the window from resizing again
                // when the keyboard later appears over the panel.
                setResizeMode()
            }
        } else if (this.panelType == type) {
            showKeyboard()
        } else {
            showPanel(type)
        }
        // Recorded last, so the comparison above sees the previously chosen type.
        this.panelType = type
    }

    private fun hidePanels() {
        viewBinding.morePanel.visibility = GONE
        viewBinding.facePanel.visibility = GONE
        viewBinding.audioPanel.visibility = GONE
        viewBinding.gamePanel.visibility = GONE
        resetIconTints()
    }

    /**
     * Collapses the area to height 0 and alpha 0 and returns the window to ADJUST_RESIZE.
     * panelType becomes -1 so the next toggle of any type is not treated as a repeat.
     */
    fun resetPanel() {
        setPanMode()
        viewBinding.etInput.requestFocus()
        viewBinding.panelView.layoutParams.height = 0
        viewBinding.panelView.alpha = 0f
        viewBinding.panelView.requestLayout()
        mChatInputViewContact?.onPanelShown(false)
        this.panelType = -1
        hidePanels()
    }

    private fun initListeners() {
        // Returns false so the EditText still handles the touch itself (cursor, selection) after
        // the keyboard is requested.
        viewBinding.etInput.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                showKeyboard()
            }
            false
        }

        viewBinding.ivMore.setOnClickListener {
            if (mSessionType == SessionTypeEnum.P2P) {
                togglePanel(PanelType.PANEL_MORE)
            } else {
                mChatInputViewContact?.onActionClick(2)
            }
        }

        viewBinding.ivEmoji.setOnClickListener {
            togglePanel(PanelType.PANEL_EMOJI)
        }

        viewBinding.ivAudio.setOnClickListener {
            mChatInputViewContact?.onAudioButtonClick()
        }

        viewBinding.ivGame.setOnClickListener {
            mChatInputViewContact?.onGameButtonClick()
        }

        viewBinding.ivQuickAction.setOnClickListener {
            mChatInputViewContact?.onActionClick(0)
        }

        viewBinding.morePanel.onActionClickListener = {
            mChatInputViewContact?.onActionClick(it)
        }

        viewBinding.facePanel.mFacePaneViewContact = object : FloatViewCallback {

            override fun isEnabled(): Boolean {
                // With no callback attached, the face panel is reported as disabled.
                return mChatInputViewContact?.isEnabled() ?: false
            }

            override fun onEvent(faceName: String, faceUrl: String) {
                mChatInputViewContact?.onFaceSelected(faceName, faceUrl)
            }

            override fun onVisibilityChanged(isVisible: Boolean) {
                viewBinding.ivEmoji.visibility = if (isVisible) VISIBLE else GONE
            }
        }

        viewBinding.audioPanel.mAudioPanelContact = object : AudioPanelContact {

            override fun onAudioRecorded(file: File, duration: Long) {
                mChatInputViewContact?.onAudioRecorded(file, duration)
            }

        }

        viewBinding.gamePanel.onGameSendListener = { gameBean, levelBean ->
            mChatInputViewContact?.onGameInvite(gameBean, levelBean)
        }
    }

    val isKeyboardVisible: Boolean
        get() = keyboardVisible

    /**
     * Alpha 0 means panelView is only the placeholder behind the keyboard, or is collapsed.
     */
    val isPanelVisible: Boolean
        get() = !keyboardVisible && viewBinding.panelView.alpha == 1f

    /**
     * Must be called with the hosting activity for keyboard state to be tracked. A positive height
     * means the keyboard is open and 0 means it closed.
     */
    fun observeKeyboardHeight(activity: Activity) {
        KeyboardHeightProvider(
            activity,
            object : KeyboardHeightListener {
                override fun onKeyboardHeightChanged(height: Int) {
                    // The keyboard is open. panelView becomes an invisible placeholder exactly as
                    // tall as the keyboard, and the height is saved for later sessions.
                    if (height > 0) {
                        panelHeight = height
                        panelShowing = false
                        keyboardVisible = true
                        setResizeMode()
                        viewBinding.panelView.alpha = 0f
                        viewBinding.panelView.layoutParams.height = height
                        viewBinding.panelView.requestLayout()
                        SharedPreferenceUtil.keyboardHeight = height
                    } else {
                        keyboardVisible = false
                        // The keyboard closed on its own, not because a panel took its place, so
                        // the area collapses.
                        if (!panelShowing) {
                            resetPanel()
                        }
                    }
                    restoreIcons()
                    // Notified 100ms later, after the layout requests above have had a chance to
                    // apply.
                    postDelayed({
                        mChatInputViewContact?.onKeyboardHeightChanged(height)
                    }, 100)
                }
            }
        )
    }

    fun showAudioPanel() {
        togglePanel(PanelType.PANEL_AUDIO)
    }

    fun showGamePanel() {
        togglePanel(PanelType.PANEL_GAME)
    }

    /**
     * The view's context is cast directly, so it must be created with an Activity context or the
     * cast throws.
     */
    private val activity: Activity
        get() = context as Activity

    /**
     * ADJUST_RESIZE lets the window shrink for the keyboard while the panel area is collapsed.
     */
    private fun setPanMode() {
        activity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    /**
     * ADJUST_NOTHING keeps the window size fixed, because panelView itself reserves the keyboard's
     * space.
     */
    private fun setResizeMode() {
        activity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }
}
