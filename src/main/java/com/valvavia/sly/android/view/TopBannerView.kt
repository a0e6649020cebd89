/*
 * A banner carousel of section images with a background image behind it that crossfades as pages
 * scroll. The view starts invisible with loading shown. loadSection starts the request with this
 * view, and bindSections takes a response and key, sizes the views and fills the banner.
 * pageOffset carries the previous scroll offset between onPageScrolled calls to work out the swipe
 * direction. Clicks either send the user to login or go to AppUtil.jumpToTarget with the section
 * key.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.TopBannerAdapter
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.TopBannerViewBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.ScaleInTransformer
import kotlin.math.min

class TopBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VbFrameLayout<TopBannerViewBinding>(context, attrs) {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean): TopBannerViewBinding {
        return TopBannerViewBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView() {
        // INVISIBLE keeps the view's layout space while it is hidden during loading.
        viewBinding?.root?.visibility = View.INVISIBLE
        showLoading(true)
    }

    /**
     * position is not used. Data that is not a SectionBean makes bean null, so the jump gets
     * target type 0 with a null title and value.
     */
    private fun onBannerClick(sectionKey: String, data: Any?, position: Int) {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            val bean = data as? SectionImageBean.SectionBean
            // Login is demanded only when the bean sets need_login and the stored token is empty.
            if (bean?.need_login == true && TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                (topActivity as BaseActivity).toLogin()
            } else {
                // A missing target_type falls back to 0.
                AppUtil.jumpToTarget(topActivity, bean?.target_type?.toInt() ?: 0, bean?.title, bean?.target_value, sectionKey)
            }
        }
    }

    /**
     * The request gets this view as its receiver; bindSections takes a ResponseItem of
     * SectionImageBean with the same section key.
     */
    fun loadSection(sectionKey: String) {
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun bindSections(item: ResponseItem<SectionImageBean>?, sectionKey: String) {
        // The block runs for any non-null image list, even an empty one; the visibility check at
        // the end then hides the view.
        item?.data?.images?.let {
            viewBinding?.root?.visibility = View.VISIBLE
            hideLoading()
            adjustBannerHeights()
            // Shows the first image's background, or the placeholder when there is none.
            GlideImageLoader.getInstance().loadImage(context, it.firstOrNull()?.image_background, viewBinding?.ivBackground, R.drawable.top_banner_bg_place)
            viewBinding?.banner?.run {
                LogUtils.iTag("TopBannerView", "TopBannerAdapter(it.toMutableList())")
                setIntercept(false)
                setAdapter(TopBannerAdapter(it.toMutableList()))
                setIndicator(CircleIndicator(context))
                setPageTransformer(ScaleInTransformer())
                addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        // The skip applies to the first frame after rest and to offset zero. The
                        // current offset is compared with the previous one: a shrinking offset,
                        // such as 0.7 to 0.6, takes the first branch.
                        if (pageOffset > 0 && positionOffset > 0) {
                            if (pageOffset > positionOffset) { // 右滑
                                // Above half, the current background only fades. Below half, the
                                // image switches to page position's background at alpha 1 -
                                // offset; at 0.3 it is shown at 0.7.
                                if (positionOffset >= 0.5) {
                                    viewBinding?.ivBackground?.alpha = positionOffset
                                } else {
                                    GlideImageLoader.getInstance().loadImage(context, it[position].image_background, viewBinding?.ivBackground, R.drawable.top_banner_bg_place)
                                    viewBinding?.ivBackground?.alpha = 1 - positionOffset
                                }
                            } else { // 左滑
                                if (positionOffset >= 0.5) {
                                    // Next page's index wraps to 0 after the last page: with 4
                                    // images, position 3 gives 0. At offset 0.8 that page's
                                    // background shows at alpha 0.8. The image is loaded again on
                                    // every scroll frame in this half.
                                    val index = if (position == it.size - 1) 0 else position + 1
                                    GlideImageLoader.getInstance().loadImage(context, it[index].image_background, viewBinding?.ivBackground, R.drawable.top_banner_bg_place)
                                    viewBinding?.ivBackground?.alpha = positionOffset
                                } else {
                                    viewBinding?.ivBackground?.alpha = 1 - positionOffset
                                }
                            }
                        }
                        // Saved for the next frame. Offset zero means the page has settled, so the
                        // background returns to full opacity.
                        pageOffset = positionOffset
                        if (positionOffset == 0f) {
                            viewBinding?.ivBackground?.alpha = 1f
                        }
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
                setOnBannerListener { data, position -> onBannerClick(sectionKey, data, position) }
            }
        }
        // GONE for a null response, null data, or a null or empty image list; VISIBLE otherwise.
        visibility = if ((item?.data?.images?.size ?: 0) <= 0) View.GONE else View.VISIBLE
    }

    /**
     * The previous onPageScrolled offset; 0 means the last frame was at rest.
     */
    private var pageOffset: Float = 0f

    private fun adjustBannerHeights() {
        val lp = viewBinding?.ivBackground?.layoutParams
        // Background height follows a 239:360 ratio to screen width; 1080px wide gives 717px.
        lp?.height = ScreenUtils.getAppScreenWidth() * 239 / 360
        viewBinding?.ivBackground?.layoutParams = lp
        val clp = viewBinding?.banner?.layoutParams
        // Banner width is the shorter screen side minus margin_width, and height is width * 223 /
        // 336 in integer math. With a 1080px side and a 48px margin, width is 1032 and height is
        // 684.
        val width = min(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight()) - context.resources.getDimensionPixelSize(R.dimen.margin_width)
        val height = width * 223 / 336
        clp?.height = height
        viewBinding?.banner?.layoutParams = clp
    }
}
