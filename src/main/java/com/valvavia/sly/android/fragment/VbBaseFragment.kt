package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.util.RequestListener

/**
 * A fragment whose view is a view binding, held in binding while the view exists. Once the view
 * exists the hooks run in order: initView, initViewPager, updateTabVisibility, initListeners,
 * initData. Its requests use the host screen's loading indicator and error handling.
 */
abstract class VbBaseFragment<VB : ViewBinding> : Fragment(), RequestListener {

    var binding: VB? = null

    /**
     * The tab strip of a paged fragment, given through setTabLayout.
     */
    private var tabLayout: TabLayout? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateBinding(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewPager()
        updateTabVisibility()
        initListeners()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        tabLayout = null
        binding = null
    }

    open fun initView() {
    }

    open fun initViewPager() {
    }

    open fun initListeners() {
    }

    open fun initData() {
    }

    fun setTabLayout(tabLayout: TabLayout?) {
        this.tabLayout = tabLayout
    }

    /**
     * Shows the tab strip only when there is more than one tab to pick.
     */
    open fun updateTabVisibility() {
        tabLayout?.let {
            it.visibility = if (it.tabCount > 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Drops views kept by findCachedView; runs when the view is destroyed.
     */
    open fun clearViewCache() {
    }

    open fun findCachedView(viewId: Int): View? {
        return view?.findViewById(viewId)
    }

    override fun start(requestCode: Int) {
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

    fun showLoading() {
        (activity as? SlyActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? SlyActivity)?.hideLoading()
    }
}
