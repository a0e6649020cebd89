/*
 * initData requests the post named by the postId extra. onPostLoaded fills the title and content
 * from a post response and, when the post has a positive target_id, requests that game.
 * onGameDetailLoaded makes the game card visible, fills its name and logo, and sets the tap that
 * opens GameDetailActivity.
 */
package com.valvavia.sly.android.activity.community

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * A community post, by its id: title and content, and the game the post is about, which opens
 * the game's page.
 */
class PostDetailActivity : BaseActivity() {

    companion object {
        const val POST_ID = "postId"

        @JvmStatic
        fun start(activity: Activity, postId: Long) {
            activity.startActivity(Intent(activity, PostDetailActivity::class.java).putExtra(POST_ID, postId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_detail
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.post_detail_title))
    }

    override fun initData() {
        super.initData()
        // A missing extra requests id 0.
        HttpUtil.requestPostDetail(this, intent.getLongExtra(POST_ID, 0))
    }

    fun onPostLoaded(item: ResponseItem<PostItemBean>?) {
        // A null response or null data leaves the screen as it was.
        val post = item?.data ?: return
        val titleView = findViewById<TextView>(R.id.tv_post_title)
        // A null or empty title hides the title view.
        titleView.visibility = if (TextUtils.isEmpty(post.title)) View.GONE else View.VISIBLE
        titleView.text = post.title
        findViewById<TextView>(R.id.tv_post_content).text =
            HtmlCompat.fromHtml(post.content ?: post.summ ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // A null, zero or negative target_id skips the game request; target_id 42 requests game
        // 42.
        post.target_id?.takeIf { it > 0 }?.let { HttpUtil.requestGameDetail(it, this, 0) }
    }

    fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
        val game = item?.data ?: return
        val card = findViewById<View>(R.id.post_game_card)
        card.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_post_game_name).text = game.name
        GlideImageLoader.getInstance().loadImage(this, game.logo, findViewById<ImageView>(R.id.iv_post_game_logo))
        // The click uses the id from this game response.
        card.setOnClickListener { GameDetailActivity.start(this, game.id) }
    }
}
