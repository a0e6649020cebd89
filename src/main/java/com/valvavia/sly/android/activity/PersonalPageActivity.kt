/*
 * Fetches a user's profile by the id in its intent and fills the page once onUserProfileLoaded
 * receives it. The title bar starts empty and then shows the user's display name.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * A user's page: avatar, name and id.
 */
class PersonalPageActivity : BaseActivity() {

    companion object {
        private const val EXTRA_USER_ID = "user_id"

        fun start(context: Context, userId: String?) {
            context.startActivity(Intent(context, PersonalPageActivity::class.java).putExtra(EXTRA_USER_ID, userId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_page
    }

    override fun initTitle() {
        // No title yet; onUserProfileLoaded sets it from the profile.
        initTitleBar()
    }

    override fun initData() {
        super.initData()
        // A missing id is sent as an empty string.
        HttpUtilV2.fetchUserProfile(this, intent.getStringExtra(EXTRA_USER_ID) ?: "")
    }

    fun onUserProfileLoaded(item: ResponseItem<UserProfile>?) {
        // A null answer or null data leaves the empty page and title as they are.
        val profile = item?.data ?: return
        // A null display name gives a blank title.
        initTitleBar(profile.displayName ?: "")
        findViewById<TextView>(R.id.personal_name).text = profile.displayName
        // The id is put into the gd_user_id format string.
        findViewById<TextView>(R.id.personal_id).text = getString(R.string.gd_user_id, profile.id)
        GlideImageLoader.getInstance().loadImage(this, profile.avatar, findViewById<ImageView>(R.id.personal_avatar))
    }
}
