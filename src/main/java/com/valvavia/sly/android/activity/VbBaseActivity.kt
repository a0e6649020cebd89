package com.valvavia.sly.android.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.viewbinding.ViewBinding

/**
 * A BaseActivity whose content is a view binding: createBinding inflates it into the content
 * container (attached), and viewBinding holds it from then on.
 */
abstract class VbBaseActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var viewBinding: VB

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldHandleBack()) {
            onBackPressedDispatcher.addCallback(this) {
                onBackPressedAnimation()
            }
        }
    }

    override fun setupContentView(container: FrameLayout) {
        viewBinding = createBinding(layoutInflater, container)
    }

    override fun initStatusBar() {
        setupWindowColors()
    }

    /**
     * The status and navigation bar colours of the screen; the BaseActivity default unless
     * overridden.
     */
    open fun setupWindowColors() {
        super.initStatusBar()
    }

    /**
     * True makes the base take system back presses and close the screen with the slide-out
     * animation.
     */
    open fun shouldHandleBack(): Boolean {
        return false
    }

    /**
     * Besides the back button, puts getToolbarLayoutId() into the right slot of the title bar and
     * hands it (or null) to initFooter.
     */
    override fun initToolbar() {
        super.initToolbar()
        val layoutId = getToolbarLayoutId()
        var rightView: View? = null
        if (layoutId != 0) {
            activityBaseBinding.titleBarRight.removeAllViews()
            rightView = layoutInflater.inflate(layoutId, activityBaseBinding.titleBarRight, false)
            activityBaseBinding.titleBarRight.addView(rightView)
        }
        initFooter(rightView)
    }

    /**
     * A layout for the right slot of the title bar (shown by initTitleBar(showRightView = true));
     * 0 for none.
     */
    open fun getToolbarLayoutId(): Int {
        return 0
    }

    /**
     * Receives the view built from getToolbarLayoutId, null when there is none.
     */
    open fun initFooter(layout: View?) {
    }

    /**
     * The request a creation screen sends once its form is valid.
     */
    open fun submitCreateRequest(requestCode: Int) {
    }
}
