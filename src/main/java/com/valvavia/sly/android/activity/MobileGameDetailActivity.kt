/*
 * Loads one mobile game by the id in its intent and fills the page when the answer arrives:
 * initData sends the request, whose success callback hands the result to onGameDetailLoaded. Until
 * then the title bar shows the generic detail title, which the game name then replaces.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * The detail page of a mobile game: logo, name, short info and description, loaded by id.
 */
class MobileGameDetailActivity : BaseActivity() {

    /**
     * 0 when the intent carries no id; the request is still sent, with gameId "0".
     */
    private var gameId = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_game_detail
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_game_detail))
    }

    override fun isLoadingEnable(requestCode: Int): Boolean {
        // Every request of this screen shows the loading indicator, whatever its request code.
        return true
    }

    override fun initData() {
        gameId = intent.getLongExtra(EXTRA_GAME_ID, 0L)
        val map = mutableMapOf("gameId" to gameId.toString())
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.GAME_INFO_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<GameDetailBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<GameDetailBean>?, target: BaseView?) {
                    onGameDetailLoaded(item)
                }
            }
        )
    }

    fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
        // A null answer or null data leaves the page as it was, with the generic title.
        val game = item?.data ?: return
        activityBaseBinding.titleBarTitle.text = game.name
        Glide.with(this).load(game.logo).into(findViewById<ImageView>(R.id.game_logo))
        findViewById<TextView>(R.id.game_name).text = game.name
        findViewById<TextView>(R.id.game_info).text = game.info
        findViewById<TextView>(R.id.game_content).text =
            Html.fromHtml(game.content.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        const val EXTRA_GAME_ID = "gameId"

        fun start(context: Context, id: Long) {
            context.startActivity(Intent(context, MobileGameDetailActivity::class.java).putExtra(EXTRA_GAME_ID, id))
        }

        fun open(context: Context, id: Long) {
            // Same as start.
            start(context, id)
        }
    }
}
