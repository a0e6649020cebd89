/*
 * A PK room control panel: a ConstraintLayout holding a radio group of tabs and a frame in which
 * one of up to four fragments is shown at a time. The host activity has to be bound through
 * bindHostActivity, since tab switching takes its fragment manager from there and silently does
 * nothing while it is null. onFinishInflate caches the child views, onAttachedToWindow wires the
 * listeners and checks the dispatch tab, and each tab check goes through showFragment. updateUI is
 * the outside entry that switches between portrait and landscape layouts, sets visibility and
 * passes orientation and team to the fragments already created. The task and mine fragments report
 * badge counts back through accept.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.dialog.room.RoomPkSettingPopup
import com.valvavia.sly.android.fragment.room.pk.PKOperDTPortraitFragment
import com.valvavia.sly.android.fragment.room.pk.PKOperMineFragment
import com.valvavia.sly.android.fragment.room.pk.PKOperTaskFragment
import com.valvavia.sly.android.fragment.room.pk.RoomPkBaseFragment
import com.valvavia.sly.android.fragment.room.pk.RoomPkOperSettingFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.ViewUtils

/**
 * Implements Consumer so the task and mine fragments can report counts; the pair's first element
 * picks the tab and the second is the count.
 */
class RoomPkOperationArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), Consumer<Pair<Int, *>> {
    val TAG: String = "RoomPkOperationArea"
    /**
     * Supplies the fragment manager, the popup context and the rules page launcher; while it is
     * null, icon clicks and tab switches are skipped.
     */
    private var hostActivity: PkRoomActivity? = null
    private var operTypeGroup: RadioGroup? = null
    private var dispatchTroopsButton: RadioButton? = null
    private var taskButton: RadioButton? = null
    private var mineButton: RadioButton? = null
    private var settingButton: RadioButton? = null
    private var settingIcon: ImageView? = null
    private var questionIcon: ImageView? = null
    private var fragmentContainer: FrameLayout? = null
    /**
     * The four fragment fields are filled lazily on the first selection of their tab and then
     * reused; hideAllFragments can only hide the ones cached here.
     */
    private var dispatchTroopsFragment: PKOperDTPortraitFragment? = null
    private var taskFragment: PKOperTaskFragment? = null
    private var mineFragment: PKOperMineFragment? = null
    private var settingFragment: RoomPkOperSettingFragment? = null
    /**
     * Starts as portrait, so a first updateUI call with portrait true counts as no orientation
     * change and leaves the tab styling from the layout untouched.
     */
    private var isPortrait = true
    private var currentUserBelongToRed = true

    /**
     * These three start as null, so the first updateUI call always counts them as changed.
     */
    private var lastVisible: Boolean? = null// 记录上一次的可见状态, 防止重复刷新
    private var lastOperExpanded: Boolean? = null// 记录上一次的操作区域是否展开, 防止重复刷新
    private var lastRoomPkGaming: Boolean? = null// 记录上一次的Pk是否在进行中, 防止重复刷新
    /**
     * With -1 as the start value, the first updateUI call with any other margin counts as a slide
     * change and rebuilds the layout params.
     */
    private var slideMargin: Int = -1// 滑动距离, 防止重复刷新的标识

    /**
     * The children are looked up once after inflation; a missing id leaves its field null, and
     * every later use goes through ?. and then does nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        operTypeGroup = findViewById(R.id.rg_oper_type)
        dispatchTroopsButton = findViewById(R.id.rb_dispactch_troops)
        taskButton = findViewById(R.id.rb_task)
        mineButton = findViewById(R.id.rb_mine)
        settingButton = findViewById(R.id.rb_setting)
        settingIcon = findViewById(R.id.pk_setting)
        questionIcon = findViewById(R.id.iv_pk_question)
        fragmentContainer = findViewById(R.id.fg_container)
    }

    /**
     * Listeners are set on attach. Checking the dispatch button last fires the group listener only
     * if it was not checked already, so the first fragment appears only when hostActivity is bound
     * by then.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        settingIcon?.setOnClickListener {
            val activity = hostActivity ?: return@setOnClickListener
            // The popup opens only in portrait; in landscape updateUI hides this icon and shows
            // the setting tab instead.
            if (isPortrait) {
                RoomPkSettingPopup(activity).showPopup()
            }
        }
        questionIcon?.setOnClickListener {
            // Opens the PK rules page, built from the server path by HttpUtil, titled with the
            // rule string.
            hostActivity?.let {
                WebViewActivity.start(
                    it,
                    HttpUtil.buildUrl("/rules?key=rules_pk_game"),
                    it.resources.getString(R.string.pk_game_rule)
                )
            }
        }
        operTypeGroup?.setOnCheckedChangeListener { group, optionId ->
            showFragment(optionId)
        }
        dispatchTroopsButton?.isChecked = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Shows the red dot drawable at the end of the task tab when the count is positive; null is
     * taken as 0, so null, 0 or a negative count removes it. For example 3 shows the dot.
     */
    fun setTaskRedDot(dotNum: Int?) {
        taskButton?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, if ((dotNum ?: 0) > 0) {
                resources.getDrawable(R.mipmap.pkroom_rg_red_dot)
            } else null, null
        )
    }

    /**
     * Same rule as setTaskRedDot, applied to the mine tab.
     */
    fun setMineRedDot(dotNum: Int?) {
        mineButton?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, if ((dotNum ?: 0) > 0) {
                resources.getDrawable(R.mipmap.pkroom_rg_red_dot)
            } else null, null
        )
    }

    /**
     * One transaction hides every cached fragment, then resolves the target: the cached field,
     * else a fragment the manager already holds under the tag, such as one restored after
     * recreation, else a new instance. Task and mine fragments get this view as their dot
     * consumer. The current orientation and team are passed in before the fragment is added and
     * shown.
     */
    private fun showFragment(optionId: Int) {
        // Without a bound activity nothing is hidden or shown.
        val fragmentT = hostActivity?.supportFragmentManager?.beginTransaction() ?: return
        hideAllFragments(fragmentT)
        val fragmentTag: String
        var fragment: RoomPkBaseFragment? = null
        when (optionId) {
            R.id.rb_dispactch_troops -> {
                if (dispatchTroopsFragment == null) {
                    dispatchTroopsFragment = hostActivity?.supportFragmentManager?.findFragmentByTag("PKOperDTPortraitFragment") as? PKOperDTPortraitFragment
                        ?: PKOperDTPortraitFragment.newInstance()
                }
                fragmentTag = "PKOperDTPortraitFragment"
                fragment = dispatchTroopsFragment
            }

            R.id.rb_task -> {
                if (taskFragment == null) {
                    taskFragment = ((hostActivity?.supportFragmentManager?.findFragmentByTag("PKOperTaskFragment") as? PKOperTaskFragment)
                        ?: PKOperTaskFragment.newInstance()).apply {
                        setDotNumConsumer(this@RoomPkOperationArea)
                    }
                }
                fragmentTag = "PKOperTaskFragment"
                fragment = taskFragment
            }

            R.id.rb_mine -> {
                if (mineFragment == null) {
                    mineFragment = ((hostActivity?.supportFragmentManager?.findFragmentByTag("PKOperMineFragment") as? PKOperMineFragment)
                        ?: PKOperMineFragment.newInstance()).apply {
                        setDotNumConsumer(this@RoomPkOperationArea)
                    }
                }
                fragmentTag = "PKOperMineFragment"
                fragment = mineFragment
            }

            R.id.rb_setting -> {
                if (settingFragment == null) settingFragment = (hostActivity?.supportFragmentManager?.findFragmentByTag("RoomPkOperSettingFragment") as? RoomPkOperSettingFragment)
                    ?: RoomPkOperSettingFragment.newInstance()
                fragmentTag = "RoomPkOperSettingFragment"
                fragment = settingFragment
            }

            else -> {
                // An unknown id leaves fragment null, so only the hide steps are committed and the
                // container ends up empty.
                fragmentTag = "RoomPkBaseFragment"
            }
        }
        if (fragment != null) {
            fragment.setPortrait(isPortrait)
            fragment.setCurrentUserBelongToRed(currentUserBelongToRed)
            // Adding only when the tag is absent keeps a fragment from being added twice when it
            // was reused from the manager or added on an earlier selection.
            if (hostActivity?.supportFragmentManager?.findFragmentByTag(fragmentTag) == null) {
                fragmentT.add(R.id.fg_container, fragment, fragmentTag)
            }
            fragmentT.show(fragment)
        }
        // Allowing state loss lets the switch run even after the activity has saved its state;
        // such a change may then be missing after a restore.
        fragmentT.commitAllowingStateLoss()
    }

    /**
     * Only records hide operations in the caller's transaction; committing is left to
     * showFragment.
     */
    private fun hideAllFragments(fragmentTransaction: FragmentTransaction) {
        dispatchTroopsFragment?.apply { fragmentTransaction.hide(this) }
        taskFragment?.apply { fragmentTransaction.hide(this) }
        mineFragment?.apply { fragmentTransaction.hide(this) }
        settingFragment?.apply { fragmentTransaction.hide(this) }
    }

    /**
     * Needs to run before the view is attached for the initial tab to show its fragment; until the
     * next tab change nothing else shows it.
     */
    fun bindHostActivity(activity: PkRoomActivity?) {
        Log.i(TAG, "bind hostActivity=$activity")
        hostActivity = activity
    }

    /**
     * Has no effect before the dispatch tab has been shown once, since that fragment is created
     * lazily.
     */
    fun resetDispatchFragment(bundle: Bundle? = null) {
        // Skipped when a saved state bundle is given
        if (bundle == null) {
            dispatchTroopsFragment?.reset()
        }
    }

    /**
     * Compares each argument with the value stored from the previous call, stores the new ones,
     * then applies only what changed: orientation restyles the tabs; orientation, visibility,
     * expansion, game state or slide margin redo visibility and layout params; orientation or team
     * reach the cached fragments.
     */
    fun updateUI(
        isPortrait: Boolean,
        visible: Boolean,
        operExpandArea: Boolean,
        isRoomPkGaming: Boolean,
        currentUserIsRedUser: Boolean,
        slideMargin: Int
    ) {
        Log.i(TAG, "updateUI portrait=$isPortrait, vis=$visible, operExpanded=$operExpandArea, isRoomPkGaming=$isRoomPkGaming, slideMargin=$slideMargin")
        val portraitChanged = this.isPortrait != isPortrait
        val currentUserBelongToRedChanged = this.currentUserBelongToRed != currentUserIsRedUser
        val visChanged = lastVisible != visible
        val operExpandedChanged = lastOperExpanded != operExpandArea
        val isRoomPkGamingChanged = lastRoomPkGaming != isRoomPkGaming
        val slideMarginChanged = this.slideMargin != slideMargin
        Log.i(TAG, "updateUI portraitChanged=$portraitChanged, currentUserBelongToRedChanged=$currentUserBelongToRedChanged, visChanged=$visChanged, operExpandedChanged=$operExpandedChanged, isRoomPkGamingChanged=$isRoomPkGamingChanged, slideMarginChanged=$slideMarginChanged")
        // Stored before any view work, so later reads of this.isPortrait in this call already see
        // the new orientation.
        this.isPortrait = isPortrait
        this.currentUserBelongToRed = currentUserIsRedUser
        this.lastVisible = visible
        this.lastOperExpanded = operExpandArea
        this.lastRoomPkGaming = isRoomPkGaming
        this.slideMargin = slideMargin
        // Portrait uses tall 24 x 74 dp tabs with the setting and question icons shown; landscape
        // uses 30 x 30 dp square tabs, hides those icons and shows the setting tab.
        if (portraitChanged) {
            // Same views as settingIcon and questionIcon, found again by their ids.
            findViewById<ImageView>(R.id.pk_setting)?.apply {
                visibility = if (isPortrait) VISIBLE else GONE
            }
            findViewById<ImageView>(R.id.iv_pk_question)?.apply {
                visibility = if (isPortrait) VISIBLE else GONE
            }
            operTypeGroup?.apply {
                ViewUtils.setMargins(
                    this,
                    if (isPortrait) SizeUtils.dp2px(7.0f) else 0,
                    if (isPortrait) SizeUtils.dp2px(7.0f) else 0
                )
            }
            dispatchTroopsButton?.apply {
                if (isPortrait) {
                    ViewUtils.setSize(this, SizeUtils.dp2px(24.0f), SizeUtils.dp2px(74.0f))
                } else {
                    ViewUtils.setSize(this, SizeUtils.dp2px(30.0f), SizeUtils.dp2px(30.0f))
                }
                setBackgroundResource(if (isPortrait) R.drawable.selector_pkroom_rg_dispactch_troops else R.drawable.selector_pkroom_rg_dispactch_troops_landscape)
            }
            taskButton?.apply {
                if (isPortrait) {
                    ViewUtils.setSize(this, SizeUtils.dp2px(24.0f), SizeUtils.dp2px(74.0f))
                } else {
                    ViewUtils.setSize(this, SizeUtils.dp2px(30.0f), SizeUtils.dp2px(30.0f))
                }
                ViewUtils.setMargins(this, topMargin = SizeUtils.dp2px(if (isPortrait) 8.0f else 4.0f))
                setPadding(
                    0,
                    0,
                    SizeUtils.dp2px(if (isPortrait) 12.5f else 2.0f),
                    SizeUtils.dp2px(if (isPortrait) 11.5f else 15.0f)
                )
                setBackgroundResource(if (isPortrait) R.drawable.selector_pkroom_rg_task else R.drawable.selector_pkroom_rg_task_landscape)
            }
            mineButton?.apply {
                if (isPortrait) {
                    ViewUtils.setSize(this, SizeUtils.dp2px(24.0f), SizeUtils.dp2px(74.0f))
                } else {
                    ViewUtils.setSize(this, SizeUtils.dp2px(30.0f), SizeUtils.dp2px(30.0f))
                }
                ViewUtils.setMargins(this, topMargin = SizeUtils.dp2px(if (isPortrait) 8.0f else 4.0f))
                setPadding(
                    0,
                    0,
                    SizeUtils.dp2px(if (isPortrait) 12.5f else 2.0f),
                    SizeUtils.dp2px(if (isPortrait) 11.5f else 15.0f)
                )
                setBackgroundResource(if (isPortrait) R.drawable.selector_pkroom_rg_mine else R.drawable.selector_pkroom_rg_mine_landscape)
            }
            // The setting tab is shown only in landscape, where the settings popup is not offered.
            settingButton?.apply {
                visibility = if (isPortrait) GONE else VISIBLE
                ViewUtils.setSize(this, SizeUtils.dp2px(30.0f), SizeUtils.dp2px(30.0f))
                ViewUtils.setMargins(this, topMargin = SizeUtils.dp2px(if (isPortrait) 8.0f else 4.0f))
                setBackgroundResource(R.drawable.selector_pkroom_rg_setting_landscpe)
            }
        }
        // Taken before visibility changes so the landscape animation below can tell whether it
        // flipped.
        val wasVisible = getVisibility() == VISIBLE
        if (portraitChanged || visChanged || operExpandedChanged || isRoomPkGamingChanged || slideMarginChanged) {
            // When only visibility, expansion or game state changed, the layout params stay;
            // portrait is left as is, and landscape shows the panel only if all three are true.
            // For example, visible and expanded but not gaming gives GONE.
            if (!portraitChanged && !slideMarginChanged) {
                if (!isPortrait) {
                    visibility = if (visible && operExpandArea && isRoomPkGaming) VISIBLE else GONE
                }
            } else if (isPortrait) {
                visibility = VISIBLE
                val params = layoutParams as? LayoutParams
                // Constraints set by the landscape branch are cleared with UNSET so they don't
                // conflict with the portrait ones.
                params?.apply {
                    topToBottom = R.id.video_container
                    bottomToBottom = LayoutParams.UNSET
                    startToStart = LayoutParams.PARENT_ID
                    marginEnd = 0
                    endToEnd = LayoutParams.UNSET
                    topToTop = LayoutParams.UNSET
                    width = LayoutParams.MATCH_PARENT
                    height = SizeUtils.dp2px(152.0f)
                    constrainedHeight = false
                }
                layoutParams = params
                setBackgroundResource(R.drawable.shape_pk_oper_dt_blue_portrait)
                fragmentContainer?.apply {
                    background = null
                    setPadding(0, 0, 0, SizeUtils.dp2px(6.0f))
                    ViewUtils.setMargins(this, bottomMargin = SizeUtils.dp2px(6.0f))
                }
            } else {
                // Landscape anchors a 132 x 290 dp panel to the parent's top, bottom and end,
                // clearing the portrait start and top-to-bottom constraints.
                visibility = if (visible && operExpandArea && isRoomPkGaming) VISIBLE else GONE
                val params = layoutParams as? LayoutParams
                params?.apply {
                    topToBottom = LayoutParams.UNSET
                    bottomToBottom = LayoutParams.PARENT_ID
                    startToStart = LayoutParams.UNSET
                    // The panel is pinned to the parent's end. slideMargin pushes it further in.
                    // For example, slideMargin 40 gives a margin of SizeUtils.dp2px(3.0f) + 40.
                    marginEnd = SizeUtils.dp2px(3.0f) + slideMargin
                    endToEnd = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.PARENT_ID
                    width = SizeUtils.dp2px(132.0f)
                    height = SizeUtils.dp2px(290.0f)
                    constrainedHeight = true
                }
                // Assigning layoutParams again makes the view request a new layout with the edited
                // values.
                layoutParams = params
                background = null
                fragmentContainer?.apply {
                    setPadding(0, 0, 0, 0)
                    setBackgroundResource(R.drawable.shape_pk_mine)
                    ViewUtils.setMargins(this, bottomMargin = SizeUtils.dp2px(2.0f))
                }
            }
        }
        // In landscape, animate when the visibility has changed
        if (!this.isPortrait && wasVisible != (visibility == VISIBLE)) {
            // The check reads the stored orientation, so switching into portrait never animates.
            // Both animations are cast to AnimationSet, so their resources need a set as root.
            if (visibility == VISIBLE) {
                startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.pk_oper_right_bottom_in
                    ) as AnimationSet
                )
            } else {
                startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.pk_oper_right_bottom_out
                    ) as AnimationSet
                )
            }
        }
        // Fragments not created yet get these values later from showFragment through setPortrait
        // and setCurrentUserBelongToRed.
        if (portraitChanged || currentUserBelongToRedChanged) {
            dispatchTroopsFragment?.updateUI(isPortrait, currentUserIsRedUser)
            taskFragment?.updateUI(isPortrait, currentUserIsRedUser)
            mineFragment?.updateUI(isPortrait, currentUserIsRedUser)
            settingFragment?.updateUI(isPortrait, currentUserIsRedUser)
        }
        // In portrait, a checked setting tab falls back to the dispatch troops tab
        if (operTypeGroup != null && isPortrait) {
            // check fires the group listener, which swaps the shown fragment through showFragment.
            if (operTypeGroup!!.checkedRadioButtonId == R.id.rb_setting) {
                operTypeGroup?.apply { check(R.id.rb_dispactch_troops) }
            }
        }
    }

    /**
     * Code 1 updates the task tab and 2 the mine tab; the count uses a safe cast, so a non-Int
     * value becomes null and clears the dot, and other codes are ignored.
     */
    override fun accept(t: Pair<Int, *>) {
        when (t.first) {
            1 -> {
                setTaskRedDot(t.second as? Int)
            }
            2 -> {
                setMineRedDot(t.second as? Int)
            }
            else -> {}
        }
    }
}
