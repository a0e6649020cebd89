/*
 * onCreateView inflates getLayoutId() without attaching it to the container, and onViewCreated
 * runs the five hooks in a fixed order, each empty by default. The RequestListener callbacks and
 * the loading helpers forward to the host activity only when it is a SlyActivity; under any other
 * host they do nothing.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.util.RequestListener

/**
 * A fragment built from getLayoutId(). Once its view exists the hooks run in order:
 * onCreateContent, initViews, initListeners, setListeners, initData. Its requests use the host
 * screen's loading indicator and error handling.
 */
abstract class BaseFragment : Fragment(), RequestListener {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCreateContent()
        initViews()
        initListeners()
        setListeners()
        // initData comes last, so it can rely on the views and listeners that the earlier hooks
        // set up.
        initData()
    }

    open fun onCreateContent() {
    }

    open fun initViews() {
    }

    open fun initListeners() {
    }

    open fun setListeners() {
    }

    open fun initData() {
    }

    override fun start(requestCode: Int) {
        // Only request codes for which isLoadingEnable returns true show or dismiss the host's
        // loading indicator, while error is forwarded for every code.
        if (isLoadingEnable(requestCode)) {
            (activity as? SlyActivity)?.showAfterInitLoading()
        }
    }

    override fun end(requestCode: Int) {
        if (isLoadingEnable(requestCode)) {
            (activity as? SlyActivity)?.dismissLoading(requestCode)
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        (activity as? SlyActivity)?.error(e, requestCode)
    }

    /**
     * Unlike start, this shows the host's loading indicator without checking any request code.
     */
    fun showLoading() {
        (activity as? SlyActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? SlyActivity)?.hideLoading()
    }
}
