/*
 * Fills a banner and an outfit list from two requests started together in initData.
 * onSectionImageLoaded takes the banner's answer and onOutfitListLoaded takes the list's. The two
 * touch separate views, so either may come back first. The adapter is created with the fragment
 * rather than with its view, and initViews attaches it to each new list.
 */
package com.valvavia.sly.android.fragment.outfit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.outfit.OutfitAdapter
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.outfit.DressNewBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * 装扮商城: the outfits on sale under the shop's banner (section XW_outfit_shop_banner); a tap on
 * the banner opens its target.
 */
class OutfitShopFragment : BaseFragment() {

    private val adapter = OutfitAdapter()

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initViews() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    override fun initData() {
        HttpUtil.requestSectionImage(this, SECTION_KEY)
        HttpUtil.requestOutfitList(this)
    }

    fun onOutfitListLoaded(item: ResponseItem<List<DressNewBean>>?) {
        // A null answer or null data is handed to setList as null, which empties the list.
        adapter.setList(item?.data)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?, type: Int) {
        // If the view is already gone, a late answer is dropped here.
        val banner = view?.findViewById<ImageView>(R.id.games_banner) ?: return
        // Only the first image of the section is used, and a section with no images hides the
        // banner.
        val image = item?.data?.images?.firstOrNull()
        if (image == null) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        GlideImageLoader.getInstance().loadImage(context, image.image, banner)
        banner.setOnClickListener {
            // The target type arrives as text and is converted here. For example, "3" gives 3,
            // while "" or "abc" gives null.
            AppUtil.jumpToTarget(activity, image.target_type?.toIntOrNull(), image.title, image.target_value, sectionKey)
        }
    }

    companion object {
        const val SECTION_KEY = "XW_outfit_shop_banner"
    }
}
