/*
 * Shows every review of one game by hosting GameDetailCommentFragment in the shared fragment_host
 * layout, titled with the all-comments string.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.GameDetailCommentFragment

/**
 * All reviews of a game, on a screen of their own.
 */
class CommentTestActivity : BaseActivity() {

    companion object {
        private const val EXTRA_GAME_ID = "game_id"

        fun start(context: Context, gameId: Long) {
            context.startActivity(Intent(context, CommentTestActivity::class.java).putExtra(EXTRA_GAME_ID, gameId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_host
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.gd_all_comments))
    }

    override fun initView() {
        super.initView()
        // The fragment is added only while the container is empty, so a recreated screen keeps its
        // restored fragment instead of stacking a second one. commitNow attaches the fragment
        // before initView returns, and a missing game id is passed as 0.
        if (supportFragmentManager.findFragmentById(R.id.fragment_host) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_host, GameDetailCommentFragment.newInstance(intent.getLongExtra(EXTRA_GAME_ID, 0L)))
                .commitNow()
        }
    }
}
