/*
 * Shows a user's main page titled with the name passed to start; the "recently played" row is
 * filled by whatever delivers the games list to onRecentPlayLoaded, which forwards it unchanged to
 * ViewItemRecentPlay.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.PlayedRecentlyBean
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.personalpage.ViewItemRecentPlay

/**
 * A user's main page; its "recently played" row shows the games the server lists for the user.
 */
class PersonMainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_person_main
    }

    override fun initTitle() {
        // With no name passed, start puts a null extra and the title is blank.
        initTitleBar(intent.getStringExtra(EXTRA_NAME) ?: "")
    }

    fun onRecentPlayLoaded(item: ResponseItem<List<PlayedRecentlyBean>>?) {
        // The view in the layout builds the row from the whole response, null included.
        findViewById<ViewItemRecentPlay>(R.id.recent_play_view).onRecentPlayLoaded(item)
    }

    companion object {
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_NAME = "name"

        fun start(context: Context, userId: String, name: String? = null) {
            context.startActivity(
                Intent(context, PersonMainActivity::class.java)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_NAME, name)
            )
        }
    }
}
