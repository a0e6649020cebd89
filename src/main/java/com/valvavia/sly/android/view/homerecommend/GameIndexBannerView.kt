/*
 * Shows a carousel of recommended items, each a game or an image, above a horizontal strip of
 * thumbnails, with a title, subtitle, tag and detail button describing the current item. bindData
 * gives the same item list to the banner's GameBannerAdapter and to the lazily built thumbnail
 * adapter. selectedPosition is the shared state that links them. A banner page change and a
 * thumbnail tap both set it, redraw the strip and refresh the text through updateBannerInfo.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.GameBannerAdapter
import com.valvavia.sly.android.bean.RecommendHybridBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.GameIndexBannerViewBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.VbFrameLayout
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.ScaleInTransformer


import listener.OnViewClickListener

class GameIndexBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	VbFrameLayout<GameIndexBannerViewBinding>(context, attrs) {

	/**
	 * Built on first access to mGameAdapter; its convert reads selectedPosition, so thumbnail
	 * highlighting follows that field.
	 */
	private val gameAdapterLazy: Lazy<BaseQuickAdapter<RecommendHybridBean.HybridsBean, BaseViewHolder>> =
		lazy { createGameAdapter() }

	private val mGameAdapter: BaseQuickAdapter<RecommendHybridBean.HybridsBean, BaseViewHolder> get() = gameAdapterLazy.value

	/**
	 * Index into the bound item list for the current item; read by the detail button,
	 * updateBannerInfo and convert.
	 */
	private var selectedPosition = 0

	override fun createBinding(
		inflater: LayoutInflater,
		container: ViewGroup,
		attachToParent: Boolean
	): GameIndexBannerViewBinding {
		return GameIndexBannerViewBinding.inflate(inflater, container, attachToParent)
	}

	override fun initView() {
		setupOverlay()
		viewBinding?.detailButton?.setOnClickListener(object : OnViewClickListener() {
			override fun onViewClick(view: View?) {
				// selectedPosition can exceed the list size, so this check guards the index.
				if (mGameAdapter.data.size > selectedPosition) {
					ActivityUtils.getTopActivity()?.let {
						val bean = mGameAdapter.data[selectedPosition]
						(it as SlyActivity).jumpTo(1, Bundle().apply {
							putInt("associated_type",bean.associated_type)
							putLong("gameId", bean.id)
						})
					}
				}
			}
		})
	}

	/**
	 * banner 高度适配
	 */
	fun updateBannerHeight() {
		val bannerLayoutParams = viewBinding?.banner?.layoutParams
		// The shorter screen side is used, so orientation does not change the result. Example:
		// 1080x2340 with a 60px margin gives a width of 1020.
		val width = minOf(ScreenUtils.getAppScreenWidth(),ScreenUtils.getAppScreenHeight())- context.resources.getDimensionPixelSize(R.dimen.margin_width)
		// Multiplying before dividing keeps integer precision; 1020 * 214 / 336 gives a height of
		// 649.
		bannerLayoutParams?.height = width * 214/336
		viewBinding?.banner?.layoutParams = bannerLayoutParams
	}

	private fun updateBannerInfo() {
		if (mGameAdapter.data.size > selectedPosition) {
			val bean = mGameAdapter.data[selectedPosition]
			// Game items take their text from name and info; all other items take it from title
			// and subtitle.
			viewBinding?.titleText?.text = if (bean.section_type == "game") bean.name else bean.title
			viewBinding?.subtitleText?.text = if (bean.section_type == "game") bean.info else bean.subtitle
			if(bean.section_type == "game"){
				val activity_txt = ""
				viewBinding?.tagText?.apply {
					isVisible = !TextUtils.isEmpty(activity_txt)
					text = activity_txt
				}
				viewBinding?.detailButton?.isVisible = true
			}else{
				viewBinding?.tagText?.apply {
					isVisible = true
					text = "活动"
				}
				viewBinding?.detailButton?.isVisible = false
			}

		}
	}

	fun bindData(bean: ResponseItem<MutableList<RecommendHybridBean>>?,sectionKey:String) {
		// If the response, its first element or its hybrids is null, no view setup happens, but
		// visibility is still set below.
		bean?.data?.firstOrNull()?.hybrids?.let { banners ->
			resetView()
			updateBannerHeight()
			viewBinding?.banner?.apply {
                setIntercept(false)
				setAdapter(GameBannerAdapter(banners.toMutableList()))
				setPageTransformer(ScaleInTransformer())
				addOnPageChangeListener(object : OnPageChangeListener {
					override fun onPageScrolled(
						position: Int,
						positionOffset: Float,
						positionOffsetPixels: Int
					) {

					}

					override fun onPageSelected(position: Int) {
						// Skips redundant redraws when the page did not actually change.
						if (selectedPosition != position) {
							selectedPosition = position
							// A full refresh rebinds both the old and the new selected thumbnail
							// so their size and selected state swap.
							mGameAdapter.notifyDataSetChanged()

							updateBannerInfo()
						}
					}

					override fun onPageScrollStateChanged(state: Int) {

					}
				})
				// The banner passes the clicked item as v; onBannerClick casts it and ignores
				// other types.
				setOnBannerListener { v, position ->
					onBannerClick(sectionKey, v, position)
				}
			}
			viewBinding?.gameList?.apply {
				setHasFixedSize(true)
				layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
				mGameAdapter.setList(banners)
				mGameAdapter.setOnItemClickListener { adapter, view, gamePos ->
					if (selectedPosition != gamePos) {
						// 暂停轮播
						viewBinding?.banner?.stop()
						selectedPosition = gamePos
						mGameAdapter.notifyDataSetChanged()
						// The banner's page index is offset by one from the list index, so
						// thumbnail 2 selects page 3.
						viewBinding?.banner?.setCurrentItem(selectedPosition + 1)
						updateBannerInfo()
						// 开始轮播
						viewBinding?.banner?.start()
					}
				}
				adapter = mGameAdapter
			}
			updateBannerInfo()
		}

		// Hidden when the list is null or empty.
		visibility = if ((bean?.data?.firstOrNull()?.hybrids?.size ?: 0) > 0) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}

	companion object {
		/**
		 * Game items open the game page; image items open their target with a source tag such as
		 * "banner_Sale" built from sectionKey and title; other section types do nothing.
		 */
		fun onBannerClick(sectionKey: String, v: Any?, position: Int) {
			ActivityUtils.getTopActivity()?.let { activity ->
				(v as? RecommendHybridBean.HybridsBean)?.let { _bean ->
					if (_bean.section_type == "game") {
						(activity as SlyActivity).jumpTo(1, Bundle().apply {
							putInt("associated_type",_bean.associated_type)
							putLong("gameId", _bean.id)
						})
					} else if (_bean.section_type == "image") {
						AppUtil.jumpToTarget(
							activity,
							_bean.target_type,
							_bean.title,
							_bean.target_value,
							sectionKey + "_" + _bean.title
						)
					}
				}
			}
		}
	}

	private fun createGameAdapter(): BaseQuickAdapter<RecommendHybridBean.HybridsBean, BaseViewHolder> {
		return object : BaseQuickAdapter<RecommendHybridBean.HybridsBean, BaseViewHolder>(R.layout.item_game_banner_view) {
			override fun convert(holder: BaseViewHolder, item: RecommendHybridBean.HybridsBean) {
				// The selected thumbnail gets the selected state and a 42dp image; the others get
				// 34dp.
				holder.itemView.isSelected = holder.bindingAdapterPosition == selectedPosition
				val url = if (item.section_type == "game") item.logo else item.image

				holder.getViewOrNull<ImageView>(R.id.item_img)?.let {
					GlideImageLoader.getInstance().loadImage(context, url, it)
					val lp = it.layoutParams

					if (holder.bindingAdapterPosition == selectedPosition) {
						lp.width = resources.getDimensionPixelSize(R.dimen.dp_42)
						lp.height = resources.getDimensionPixelSize(R.dimen.dp_42)
					} else {
						lp.width = resources.getDimensionPixelSize(R.dimen.dp_34)
						lp.height = resources.getDimensionPixelSize(R.dimen.dp_34)
					}

					it.layoutParams = lp
				}
			}

			override fun onViewRecycled(holder: BaseViewHolder) {
				super.onViewRecycled(holder)
				// Clears the pending Glide load so a recycled holder does not show a stale image.
				holder.getViewOrNull<ImageView>(R.id.item_img)?.let { Glide.with(context).clear(it) }
			}
		}
	}

	fun loadComponent(component: String, sectionKey: String, position: Int) {
		// Fetching is delegated to HttpUtil, which receives this view along with the component,
		// section key and position.
		HttpUtil.requestComponentData(this, component,sectionKey,position)
	}
}
