package com.valvavia.sly.android.activity.h5

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.util.JsBridge
import com.valvavia.sly.android.view.BaseWebChromeClient
import com.valvavia.sly.android.view.H5GameFloatManager

/**
 * An H5 game, full screen, with the "android" JS bridge. While the game is out of sight it counts
 * as paused, and H5GameFloatManager shows its ball over the other screens; closing the game ends
 * it. start() with no bundle brings the running game back to the front.
 */
class H5Activity : BaseActivity() {

    companion object {
        const val GAME_ID = "gameId"
        const val GAME_URL = "gameUrl"
        const val GAME_ICON = "gameIcon"

        /**
         * Starts the game at url; its id, when known, lets its ball show while it is paused.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, url: String, gameId: Long = 0L) {
            start(activity, Bundle().apply {
                putString(GAME_URL, url)
                putLong(GAME_ID, gameId)
            })
        }

        @JvmStatic
        fun start(activity: Activity, bundle: Bundle?) {
            val intent = Intent(activity, H5Activity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            bundle?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }

    private var webView: WebView? = null
    private var gameId = 0L
    private var gameIcon: String? = null
    private var gameUrl: String? = null

    override fun getLayoutId() = R.layout.activity_h5_game

    override fun useBaseLayout(): Boolean = false

    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            hideBar(BarHide.FLAG_HIDE_BAR)
            fullScreen(true)
            init()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        super.initView()
        webView = findViewById(R.id.h5_web_view)
        webView?.let { view ->
            view.settings.javaScriptEnabled = true
            view.settings.domStorageEnabled = true
            view.settings.mediaPlaybackRequiresUserGesture = false
            view.webViewClient = WebViewClient()
            view.webChromeClient = BaseWebChromeClient()
            view.addJavascriptInterface(JsBridge(this), "android")
        }
    }

    /**
     * Loads the game the extras name, unless it is the one already running.
     */
    override fun processExtraData(bundle: Bundle?) {
        super.processExtraData(bundle)
        val extras = bundle ?: intent.extras ?: return
        val url = extras.getString(GAME_URL)
        if (TextUtils.isEmpty(url) || url == gameUrl) {
            return
        }
        if (gameId > 0L) {
            H5GameFloatManager.instance.removeGame(gameId)
        }
        gameId = extras.getLong(GAME_ID, 0L)
        gameIcon = extras.getString(GAME_ICON)
        gameUrl = url
        LogUtils.d("$logTag -> load game $gameId:$url")
        webView?.loadUrl(url!!)
    }

    override fun onStart() {
        super.onStart()
        if (gameId > 0L) {
            H5GameFloatManager.instance.syncGameStatus(H5GameFloatManager.GameFloatStatus().also {
                it.gameId = gameId
                it.foreground = true
                it.gameIcon = gameIcon
            })
        }
    }

    override fun onStop() {
        super.onStop()
        if (gameId > 0L && !isFinishing) {
            H5GameFloatManager.instance.updateGameForeground(gameId, false)
        }
    }

    override fun onDestroy() {
        if (gameId > 0L) {
            H5GameFloatManager.instance.removeGame(gameId)
        }
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
