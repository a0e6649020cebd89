package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding
import com.valvavia.sly.android.dialog.GDMarketFloatPopup
import com.valvavia.sly.android.dialog.GameChangelogPopup
import com.valvavia.sly.android.dialog.GdArchivePopup
import com.valvavia.sly.android.dialog.UploadGameUserPopup
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

import listener.SingleClickListener

import popup.PopupLauncher

/**
 * Game detail screen. Several buttons forward their clicks to rlStartGame, so the start-game logic
 * is only in onEnterButtonClick.
 */
class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {
    private var contentFragment: Fragment? = null

    private var currentTabIndex: Int = -1

    //游戏市场悬浮框
    private var marketFloatPopup: GDMarketFloatPopup? = null

    override fun bindListeners() {
        super.bindListeners()
        viewBinding?.emptyBackImg?.setOnClickListener {
            onBackPressed()
        }
        viewBinding?.backImg?.setOnClickListener {
            onBackPressed()
        }
        viewBinding?.shortcut?.setOnClickListener(this::onShortcutButtonClick)
        viewBinding?.shareImg?.setOnClickListener(this::onShareClick)
        viewBinding?.collectImg?.setOnClickListener(this::onCollectClick)
        viewBinding?.rlStartGame?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                onEnterButtonClick()
            }
        })
        // callOnClick reuses rlStartGame's handler instead of calling onEnterButtonClick directly.
        viewBinding?.rlStartGameV2?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.archiveLl?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                getLastArchiveBridge(this@GameDetailActivity)?.let {
                    val group = it.userArchive?.group
                    // convert the archive group to the popup type
                    var type = 0
                    // Any group other than 1, 2 or 3, including a missing one, keeps type 0.
                    // Groups 2 and 3 are swapped on purpose: 2 maps to 2 and 3 maps to 1.
                    when (group) {
                        1 -> type = 0
                        2 -> type = 2
                        3 -> type = 1
                    }
                    GdArchivePopup(this@GameDetailActivity, gameId, type)
                        .showPopup()
                }
            }
        })
        viewBinding?.gameDetailExitGame?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.gameDetailReturnGame?.setOnClickListener(object : SingleClickListener(){
            override fun onSingleClick(v: View?) {
                GameManager.getInstance().startGame(gameId, returnGame = true)
            }
        })
        viewBinding?.uploadImg?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                getGameDetailBridge(this@GameDetailActivity)?.apply {
                    source?.user?.tip?.let {
                        val content= AppUtil.formatText(it)
                        // isEmpty is true for null as well, so content!! below cannot fail.
                        if(!TextUtils.isEmpty(content)){
                            UploadGameUserPopup(this@GameDetailActivity,content!!).showAt(viewBinding?.uploadImg!!)
                        }
                    }
                }
            }
        })
        viewBinding?.titleStartGame?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                // Order matters. Only a game that is neither closed nor not-started can be
                // entered. A closed game goes to reservation. Every remaining case, which is
                // not-started, shows the maintenance notice.
                if (!isClosedBridge(this@GameDetailActivity) && !isNotStartedBridge(this@GameDetailActivity)) {
                    //判断是否是返回游戏
                    if(TextUtils.equals(viewBinding?.titleStartGame?.text,"返回游戏")){
                        viewBinding?.gameDetailReturnGame?.callOnClick()
                    }else {
                        viewBinding?.rlStartGame?.callOnClick()
                    }
                } else if(isClosedBridge(this@GameDetailActivity)){
                    onReserveClick()
                }else{
                    showMaintenanceBridge(this@GameDetailActivity)
                }
            }
        })
        viewBinding?.rlReserveGame?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                onReserveClick()
            }
        })
        viewBinding?.rlMaintainGame?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                showMaintenanceBridge(this@GameDetailActivity)
            }
        })
        viewBinding?.rlGameVersions?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                refreshDetailBridge(this@GameDetailActivity)
            }
        })
        viewBinding?.rlGameVersionsShort?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                refreshDetailBridge(this@GameDetailActivity)
            }
        })
        viewBinding?.rlGameAccountHelp?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                openAssistantBridge(this@GameDetailActivity)
            }
        })
        viewBinding?.rlGameAccountHelpShort?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                openAssistantBridge(this@GameDetailActivity)
            }
        })
        viewBinding?.ivMarketTitle?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                // A null or empty token counts as logged out, so the market URL opens only for a
                // logged-in user.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getToken())) {
                    toLogin()
                } else {
                    getMarketInfoBridge(this@GameDetailActivity)?.apply {
                        openUrl(url)
                    }
                }
            }
        })
        viewBinding?.llChangelog?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                 val popup = GameChangelogPopup(this@GameDetailActivity,gameId)
                 // The changelog popup is shown with no status bar shadow and no dimmed
                 // background.
                 PopupLauncher.Builder(this@GameDetailActivity)
                     .hasStatusBarShadow(false)
                     .hasShadowBg(false)
                     .asCustom(popup)
                     .show()
            }
        })

        viewBinding?.welfareLl?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.getH5Host("/welfareCenter"))
            }
        })

        viewBinding?.rechargeLl?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.getH5Host("/fastPay?key=XW_shop_card_time&isPage=1"))
            }
        })

        viewBinding?.moreImg?.setOnClickListener(object :SingleClickListener(){
            override fun onSingleClick(v: View?) {
                // Lifting maxLines shows the whole description. Hiding moreImg afterwards makes
                // the expansion happen only once.
                viewBinding?.gameDesTv?.maxLines = Int.MAX_VALUE
                // FROM_HTML_MODE_COMPACT needs API 24. Older devices use the single-argument
                // fromHtml.
                val sequence = if (Build.VERSION.SDK_INT >= 24) {
                    getGameDetailBridge(this@GameDetailActivity)?.content.let {
                        Html.fromHtml(
                            it,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    }
                } else {
                    getGameDetailBridge(this@GameDetailActivity)?.content.let {
                        Html.fromHtml(it)
                    }
                }
                viewBinding?.gameDesTv?.text = sequence
                viewBinding?. moreImg?.visibility=  View.GONE
            }
        })
    }

    companion object Launcher {

        /**
         * showFastIn defaults to false and tabIndex to 0. The "others" extra is attached only when
         * a bundle is passed, so without one that key is absent from the intent.
         */
        fun start(
            activity: Activity,
            gameID: Long?,
            showFastIn: Boolean = false,
            bundle: Bundle? = null,
            tabIndex: Int = 0
        ) {

            val intent = Intent(activity, GameDetailActivity::class.java)
            intent.putExtra("game_id", gameID)
            intent.putExtra("show_fast_in", showFastIn)
            intent.putExtra("tab_index", tabIndex)
            if (bundle != null) {
                intent.putExtra("others", bundle)
            }
            activity.startActivity(intent)
        }

    }

}
