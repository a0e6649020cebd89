/*
 * Shows a home-page section either as a paged image banner or as a four-column grid of at most
 * eight tiles, both built from the images list of a ResponseItem of SectionImageBean. initView
 * hides the root behind an overlay, loadSection and refreshSection pass this view and the section
 * key to HttpUtil, and showBanner or showGrid then fill in content and make the root visible. Taps
 * in either mode start login when the item needs login and no token is stored, and otherwise open
 * the item's target through AppUtil.jumpToTarget.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.TopBannerAdapter2
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.databinding.TopBannerView2Binding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.OverlayHelper
import com.valvavia.sly.android.view.VbFrameLayout
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.transformer.ScaleInTransformer

class TopBannerView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : VbFrameLayout<TopBannerView2Binding>(context, attrs) {

    /**
     * Kept as a Lazy so the grid adapter and its click listener are built only on first use in
     * showGrid; the listener is given the adapter itself so it can read the sectionKey set there.
     */
    private val adapterLazy = lazy {
        SectionGridAdapter(context).apply {
            setOnItemClickListener(ItemClickListener(this))
        }
    }

    private val mAdapter: SectionGridAdapter by adapterLazy

    override fun initView() {
        mTag = "TopBannerView2"
        // The root stays invisible until showBanner or showGrid sets it visible; both also
        // remove the overlay.
        viewBinding?.root?.visibility = View.INVISIBLE
        OverlayHelper.show(this)
        viewBinding?.recycler?.apply {
            setHasFixedSize(true)
            // Four columns; with the eight-item cap in showGrid the grid holds at most two rows.
            layoutManager = GridLayoutManager(this.context, 4)
        }
    }

    fun loadSection(sectionKey: String) {
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun refreshSection(sectionKey: String) {
        HttpUtil.requestSectionImage(this, sectionKey, 2)
    }

    fun showBanner(item: ResponseItem<SectionImageBean>?, sectionKey: String) {
        item?.data?.images?.let {
            viewBinding?.root?.visibility = View.VISIBLE
            hideOverlay()
            viewBinding?.banner?.apply {
                visibility = View.VISIBLE
                LogUtils.iTag("TopBannerView", "TopBannerAdapter(it.toMutableList())")
                setIntercept(false)
                setAdapter(TopBannerAdapter2(it.toMutableList()))
                setIndicator(CircleIndicator(context))
                setPageTransformer(ScaleInTransformer())
                setOnBannerListener { data, position ->
                    ActivityUtils.getTopActivity()?.let {
                        // A non-SectionBean item becomes null here, so the login check fails and
                        // jumpToTarget receives type 0 with null title and value.
                        val sectionBean = data as? SectionImageBean.SectionBean
                        // 如果需要登录但是本地判断时发现用户未登录，那么需要进行登录操作。
                        if (sectionBean?.need_login == true && TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                            (it as BaseActivity).toLogin()
                            // Returning skips the jump, so a tap without a token only opens login.
                            return@setOnBannerListener
                        }

                        AppUtil.jumpToTarget(
                            it,
                            sectionBean?.target_type?.toInt() ?: 0,
                            sectionBean?.title,
                            sectionBean?.target_value,
                            sectionKey
                        )
                    }
                }
            }
        }
        // Sets the whole view's visibility: null or empty images give GONE. An empty list still
        // runs the block above before the view is hidden.
        visibility = if (item?.data?.images?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    fun showGrid(item: ResponseItem<SectionImageBean>?, sectionKey: String) {
        viewBinding?.apply {
            this.root.visibility = View.VISIBLE
            hideOverlay()
            // Ten images, for example, show only the first eight as two rows of four; a null list
            // is passed to setList as null.
            val gridList = item?.data?.images?.take(8)
            recycler.apply {
                // The adapter and its sectionKey are attached only on the first call, so a later
                // call with another key keeps the first key for clicks.
                if (this.adapter == null) {
                    mAdapter.sectionKey = sectionKey
                    adapter = mAdapter
                }
                mAdapter.setList(gridList)
                Log.i(mTag, "$this, ${mAdapter.data.size}, $layoutManager")
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean
    ): TopBannerView2Binding {
        return TopBannerView2Binding.inflate(inflater, container, attachToParent)
    }
}
