package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * One screen for several pages, chosen by name; the bundle's "title" is the page title.
 * RoomPartyGameDetail shows the party game in "partyGameDetail" over its background; GameMod
 * loads the game ("gameId") and shows its MOD page; SocietyTask and SocietyActivities are pages of
 * the app's site.
 */
class CommonActivity : BaseActivity() {

    private val page: String by lazy { intent.getStringExtra(EXTRA_PAGE).orEmpty() }

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_game_detail
    }

    override fun initTitle() {
        initTitleBar(intent.getStringExtra("title").orEmpty())
    }

    override fun initData() {
        when (page) {
            "RoomPartyGameDetail" -> {
                @Suppress("DEPRECATION")
                val game = intent.getSerializableExtra("partyGameDetail") as? PartyGameDetailBean
                showGame(game?.gameName, game?.gameLogo, null, game?.verticalBgMaterial)
            }

            "GameMod" -> loadGame(intent.getLongExtra("gameId", 0L))
            "SocietyTask" -> showWebPage("/society/task")
            "SocietyActivities" -> showWebPage("/society/activities")
        }
    }

    private fun loadGame(gameId: Long) {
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
        val game = item?.data ?: return
        if (activityBaseBinding.titleBarTitle.text.isNullOrEmpty()) {
            activityBaseBinding.titleBarTitle.text = game.name
        }
        showWebPage("/game/mod?gameId=${game.id}")
    }

    private fun showGame(name: String?, logo: String?, info: String?, background: String?) {
        findViewById<TextView>(R.id.game_name).text = name
        findViewById<TextView>(R.id.game_info).text = info
        Glide.with(this).load(logo).into(findViewById<ImageView>(R.id.game_logo))
        if (background != null) {
            val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            activityBaseBinding.contentContainer.addView(image, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            Glide.with(this).load(background).into(image)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWebPage(path: String) {
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        activityBaseBinding.contentContainer.removeAllViews()
        activityBaseBinding.contentContainer.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.loadUrl(HttpUtil.buildUrl(path))
    }

    companion object {
        const val EXTRA_PAGE = "page"

        fun start(context: Context, page: String, bundle: Bundle?) {
            val intent = Intent(context, CommonActivity::class.java).putExtra(EXTRA_PAGE, page)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
