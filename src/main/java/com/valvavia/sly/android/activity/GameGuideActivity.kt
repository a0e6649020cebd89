package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameGuideGroupAdapter
import com.valvavia.sly.android.bean.GameGuideBean
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * 游戏引导: the guide of a game, its groups of steps. The rows of the start tip and of the tutorial
 * video read the game's start tip, so the tip is asked for first and the guide once it is in (or
 * the tip failed).
 */
class GameGuideActivity : BaseActivity() {

    private val gameId: Long by lazy { intent.getLongExtra(EXTRA_GAME_ID, 0L) }

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("游戏引导")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        HttpUtilV2.fetchStartTip(this, gameId, REQUEST_START_TIP)
    }

    fun onGuideLoaded(item: ResponseItem<MutableList<GameGuideBean>>?) {
        findViewById<RecyclerView>(R.id.recycler_view).adapter =
            GameGuideGroupAdapter(R.layout.item_game_guide_group, item?.data, null)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        if (code == REQUEST_START_TIP) {
            HttpUtilV2.fetchGameGuide(this, gameId)
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        if (requestCode == REQUEST_START_TIP) {
            HttpUtilV2.fetchGameGuide(this, gameId)
        }
    }

    companion object {
        const val EXTRA_GAME_ID = "game_id"
        private const val REQUEST_START_TIP = 1

        fun start(context: Context, gameId: Long) {
            context.startActivity(Intent(context, GameGuideActivity::class.java).putExtra(EXTRA_GAME_ID, gameId))
        }
    }
}
