/*
 * Shows the recruiting banner. initData requests the section SECTION_KEY, and onSectionImageLoaded
 * puts that section's first image in the banner, or hides the banner when none came back. A tap
 * passes the image's target to AppUtil.jumpToTarget.
 */
package com.valvavia.sly.android.activity.society

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * 公会招募: the recruiting poster of the section XW_society_recruit; a tap opens its target.
 */
class SocietyRecruitActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("公会招募")
    }

    override fun initData() {
        HttpUtil.requestSectionImage(this, SECTION_KEY)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        val banner = findViewById<ImageView>(R.id.games_banner)
        // Only the first image is used; any later ones are ignored.
        val image = item?.data?.images?.firstOrNull()
        if (image == null) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        GlideImageLoader.getInstance().loadImage(this, image.image, banner)
        // Each load sets a new listener, so the tap always follows the latest image.
        banner.setOnClickListener {
            // A target_type that is not a number is passed as null; sectionKey goes along as the
            // caller gave it.
            AppUtil.jumpToTarget(this, image.target_type?.toIntOrNull(), image.title, image.target_value, sectionKey)
        }
    }

    companion object {
        const val SECTION_KEY = "XW_society_recruit"

        fun start(context: Context) {
            context.startActivity(Intent(context, SocietyRecruitActivity::class.java))
        }
    }
}
