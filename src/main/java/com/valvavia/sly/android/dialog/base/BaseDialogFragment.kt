/*
 * Subclasses supply only createViewBinding. onCreateView stores the binding in viewBinding and
 * returns its root, then onViewCreated calls initView before initListener, so both hooks may read
 * viewBinding. onStart reshapes the dialog window each time the fragment starts.
 */
package com.valvavia.sly.android.dialog.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment whose content is a view binding. initView and initListener run once the view
 * exists; initViews fits the window (full width, at getGravity(), no frame) when the dialog
 * starts.
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * Set in onCreateView; reading this lateinit field earlier throws.
     */
    lateinit var viewBinding: VB

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = createViewBinding(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // The window is reshaped in onStart, once the dialog exists; when the fragment has no
        // dialog, this step is skipped.
        dialog?.window?.let { initViews(it) }
    }

    open fun initView() {
    }

    open fun initListener() {
    }

    open fun initViews(window: Window) {
        // The transparent background removes the default dialog frame, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(getGravity())
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }
}
