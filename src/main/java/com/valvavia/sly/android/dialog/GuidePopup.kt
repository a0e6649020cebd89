/*
 * Runs a step-by-step overlay from a list of GuideBean. showGuide stores the finish callback and
 * shows the full-screen popup, onCreate draws step 0, and each tap on the root advances the step
 * until the last bean. MaskView paints the dim layer with a rounded hole at the bean's rect, and
 * tipView is moved above or below that hole. Finishing writes a per-user cache flag for each
 * distinct bean type and then calls the finish callback.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GuideBean
import com.valvavia.sly.android.util.AppUtil

/**
 * First-run guide: the screen is dimmed except the outlined target of the current step, with the
 * step's tip beside it. A tap goes to the next step; after the last one the guide type is marked
 * shown (the key SlyActivity.showGuidePopup reads) and the finish callback runs.
 */
@SuppressLint("ViewConstructor")
class GuidePopup(activity: Activity, private val beans: List<GuideBean>) : FullScreenPopupView(activity) {

    /**
     * True from the moment the guide is asked for until its last step is done.
     */
    var mShowing = false

    /**
     * Index into beans of the step on screen; it stays between 0 and beans.size - 1.
     */
    private var step = 0
    private var onFinish: (() -> Unit)? = null
    private lateinit var maskView: MaskView
    private lateinit var tipView: TextView

    override fun createImplView(): View {
        val root = FrameLayout(context)
        root.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView = MaskView(context)
        root.addView(maskView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        tipView = TextView(context).apply {
            setTextColor(resources.getColor(android.R.color.white, null))
            textSize = 14f
            gravity = Gravity.CENTER
        }
        root.addView(tipView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.setOnClickListener { nextStep() }
        return root
    }

    override fun onCreate() {
        super.onCreate()
        showStep()
    }

    fun showGuide(onFinish: () -> Unit): GuidePopup {
        this.onFinish = onFinish
        // An empty list never shows the popup; finish then writes no flags and runs onFinish at
        // once.
        if (beans.isEmpty()) {
            finish()
            return this
        }
        mShowing = true
        XPopup.Builder(context)
            .hasShadowBg(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
        return this
    }

    private fun showStep() {
        val bean = beans[step]
        // A missing rect gives an empty hole at the origin, so the whole screen stays dimmed.
        val rect = bean.rect ?: Rect()
        val radius = bean.outline?.radius ?: 0f
        maskView.setHole(RectF(rect), radius)
        tipView.text = bean.tipMsg
        val gap = SizeUtils.dp2px(12f)
        // 4 puts the tip above the target, 2 below it; any other orientation takes the side with
        // more room.
        val above = when (bean.orientationInt) {
            TIP_ABOVE -> true
            TIP_BELOW -> false
            else -> rect.top > (rootView?.height ?: 0) - rect.bottom
        }
        // Worked example with a 2000 px root and a hole from 1500 to 1600: there is 1500 px of
        // room above and 400 px below, so the tip goes above, anchored at the bottom with
        // bottomMargin 2000 - 1500 + gap.
        tipView.layoutParams = (tipView.layoutParams as LayoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL or if (above) Gravity.BOTTOM else Gravity.TOP
            // Below the hole, the tip's top edge starts gap pixels under the hole's bottom.
            topMargin = if (above) 0 else rect.bottom + gap
            bottomMargin = if (above) (rootView?.height ?: rect.top) - rect.top + gap else 0
        }
    }

    private fun nextStep() {
        // With three beans, taps on steps 0 and 1 advance, and the tap on step 2 finishes.
        if (step < beans.size - 1) {
            step++
            showStep()
        } else {
            finish()
            dismiss()
        }
    }

    private fun finish() {
        // Writes one key per distinct type, prefixed with the current user's uid; two beans of the
        // same type share one key.
        beans.map { it.type }.distinct().forEach {
            CacheDiskUtils.getInstance().put("${AppUtil.currentUser?.uid}_guide_popup_${it}", "1")
        }
        // Cleared before the callback runs, so the callback already sees the guide as finished.
        mShowing = false
        onFinish?.invoke()
    }

    /**
     * The dim layer with a clear hole over the target.
     */
    private class MaskView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.resources.getColor(R.color.sly_guide_mask, null)
        }
        private val path = Path()
        private var hole = RectF()
        private var radius = 0f

        fun setHole(rect: RectF, radius: Float) {
            hole = rect
            this.radius = radius
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            path.reset()
            // With EVEN_ODD, the area covered by both shapes stays unfilled, which cuts the hole
            // out of the full-view dim layer.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            path.addRoundRect(hole, radius, radius, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        const val TIP_BELOW = 2
        const val TIP_ABOVE = 4
    }
}
