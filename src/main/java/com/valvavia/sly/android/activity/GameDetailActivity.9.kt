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

import listener.OnViewClickListener

import com.lxj.xpopup.Popups.PopupBuilder

/**
 * Game detail screen. Several buttons forward their clicks to rlStartGame, so the start-game logic
 * is only in onEnterButtonClick.
 */
class GameDetailActivity : VbBaseActivity<ActivityGameDetailV3Binding>() {
    private var contentFragment: Fragment? = null

    private var currentTabIndex: Int = -1

    //游戏市场悬浮框
    private var marketFloatPopup: GDMarketFloatPopup? = null

    override fun bindListener() {
        super.bindListener()
        viewBinding?.emptyBackImg?.setOnClickListener {
            onBackPressed()
        }
        viewBinding?.backImg?.setOnClickListener {
            onBackPressed()
        }
        viewBinding?.shortcut?.setOnClickListener { onShortcutButtonClick(this, it) }
        viewBinding?.shareImg?.setOnClickListener { onShareClick(this, it) }
        viewBinding?.collectImg?.setOnClickListener { onCollectClick(this, it) }
        viewBinding?.rlStartGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                onEnterButtonClick()
            }
        })
        // callOnClick reuses rlStartGame's handler instead of calling onEnterButtonClick directly.
        viewBinding?.rlStartGameV2?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.archiveLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                lastArchive?.let {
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
        viewBinding?.gameDetailExitGame?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                viewBinding?.rlStartGame?.callOnClick()
            }
        })
        viewBinding?.gameDetailReturnGame?.setOnClickListener(object : OnViewClickListener(){
            override fun onViewClick(v: View?) {
                GameManager.getInstance().startGame(gameId, returnGame = true)
            }
        })
        viewBinding?.uploadImg?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                gameDetail?.apply {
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
        viewBinding?.titleStartGame?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // Order matters. Only a game that is neither closed nor not-started can be
                // entered. A closed game goes to reservation. Every remaining case, which is
                // not-started, shows the maintenance notice.
                if (!isGameDisabled() && !isStartDisabled()) {
                    //判断是否是返回游戏
                    if(TextUtils.equals(viewBinding?.titleStartGame?.text,"返回游戏")){
                        viewBinding?.gameDetailReturnGame?.callOnClick()
                    }else {
                        viewBinding?.rlStartGame?.callOnClick()
                    }
                } else if(isGameDisabled()){
                    onReserveClick()
                }else{
                    showMaintainToast()
                }
            }
        })
        viewBinding?.rlReserveGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                onReserveClick()
            }
        })
        viewBinding?.rlMaintainGame?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showMaintainToast()
            }
        })
        viewBinding?.rlGameVersions?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showOtherVersions()
            }
        })
        viewBinding?.rlGameVersionsShort?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showOtherVersions()
            }
        })
        viewBinding?.rlGameAccountHelp?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                openAssistant()
            }
        })
        viewBinding?.rlGameAccountHelpShort?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                openAssistant()
            }
        })
        viewBinding?.ivMarketTitle?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // A null or empty token counts as logged out, so the market URL opens only for a
                // logged-in user.
                if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    toLogin()
                } else {
                    marketGameInfo?.apply {
                        openUrl(url)
                    }
                }
            }
        })
        viewBinding?.llChangelog?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                 val popup = GameChangelogPopup(this@GameDetailActivity,gameId)
                 // The changelog popup is shown with no status bar shadow and no dimmed
                 // background.
                 PopupBuilder(this@GameDetailActivity)
                     .hasStatusBarShadow(false)
                     .hasShadowBg(false)
                     .asCustom(popup)
                     .show()
            }
        })

        viewBinding?.welfareLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.buildUrl("/welfareCenter"))
            }
        })

        viewBinding?.rechargeLl?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                WebViewActivity.start(this@GameDetailActivity, HttpUtil.buildUrl("/fastPay?key=XW_shop_card_time&isPage=1"))
            }
        })

        viewBinding?.moreImg?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(v: View?) {
                // Lifting maxLines shows the whole description. Hiding moreImg afterwards makes
                // the expansion happen only once.
                viewBinding?.gameDesTv?.maxLines = Int.MAX_VALUE
                // FROM_HTML_MODE_COMPACT needs API 24. Older devices use the single-argument
                // fromHtml.
                val sequence = if (Build.VERSION.SDK_INT >= 24) {
                    gameDetail?.content.let {
                        Html.fromHtml(
                            it,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    }
                } else {
                    gameDetail?.content.let {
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
