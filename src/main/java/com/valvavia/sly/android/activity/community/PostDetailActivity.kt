package com.valvavia.sly.android.activity.community

import android.app.Activity
import android.content.Intent
import com.valvavia.sly.android.activity.BaseActivity

/**
 * A community post, by its id.
 */
class PostDetailActivity : BaseActivity() {

    companion object {
        const val POST_ID = "postId"

        @JvmStatic
        fun start(activity: Activity, postId: Long) {
            activity.startActivity(Intent(activity, PostDetailActivity::class.java).putExtra(POST_ID, postId))
        }
    }
}
