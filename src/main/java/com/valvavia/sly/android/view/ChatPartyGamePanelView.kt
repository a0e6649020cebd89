/*
 * Shows a four-column grid of party games and turns a tap on a game into a send event. Attaching
 * to a window requests the game list, which updateGameList puts into the adapter; a tap stores the
 * game as selectedGame and requests its detail. updatePartyGameLevels then either loads the game
 * at once or first lets the user pick a level in a popup. While the detail loads, a
 * PartyGameResLoadView overlay covers the top activity's decor view. On success the overlay is
 * removed and onGameSendListener gets the loaded game, with the selected game's logo, and the
 * chosen level or null.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.adapter.PartyGamePanelAdapter
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.bean.game.PartyGameListBean
import com.valvavia.sly.android.databinding.ViewChatPartyGamePanelBinding
import com.valvavia.sly.android.dialog.SelectGameLevelPopup
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.lxj.xpopup.XPopup

class ChatPartyGamePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), RequestListener {
    private val mAdapter: PartyGamePanelAdapter by lazy {
        PartyGamePanelAdapter()
    }
    /**
     * Set by showResLoadView and cleared by removeResLoadView; it stays null when there is no top
     * activity, so the resLoadView?. calls then do nothing.
     */
    var resLoadView: PartyGameResLoadView? = null
    var decorView: FrameLayout? = null

    /**
     * Gets the loaded game detail and the picked level, or null as the level when the game has no
     * levels.
     */
    var onGameSendListener: ((PartyGameDetailBean?, PartyGameLevelBean?) -> Unit)? = null
    val binding: ViewChatPartyGamePanelBinding =
        ViewChatPartyGamePanelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The game last tapped in the grid; it is never reset here, so a levels response always refers
     * to the most recent tap.
     */
    private var selectedGame: PartyGameDetailBean? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.parseColor("#F2F6F7"))
        setupRecyclerView()
    }

    private fun removeResLoadView() {
        // Only the overlay is removed; decorView keeps its old value until the next
        // showResLoadView.
        decorView?.removeView(resLoadView)
        resLoadView = null
    }

    private fun setupRecyclerView() {
        binding.run {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
            recyclerView.addItemDecoration(
                SpacingDecoration(
                    SizeUtils.dp2px(8f),
                    SizeUtils.dp2px(16f),
                    false
                )
            )
            mAdapter.setOnItemClickListener { _, _, position ->
                val bean = mAdapter.getItem(position)
                selectedGame = bean
                loadGameDetail(bean?.gameId ?: 0)
            }
            recyclerView.adapter = mAdapter
        }
    }

    // Overlays the resource loading view on the decor view of the top activity.
    private fun showResLoadView() {
        (ActivityUtils.getTopActivity())?.run {
            // The cast throws ClassCastException if the decor view is not a FrameLayout.
            decorView = window.decorView as FrameLayout
            resLoadView = PartyGameResLoadView(this)
            decorView?.addView(resLoadView)
        }
    }

    fun updatePartyGameLevels(item: ResponseItem<List<PartyGameLevelBean>>?) {
        val list = item?.data
        // An empty or null level list skips the popup, so the game loads at once and is sent with
        // a null level; if no game was tapped, nothing happens.
        if (list.isNullOrEmpty()) {
            selectedGame?.run {
                showResLoadView()
                resLoadView?.resLoadCallback = object : ResLoadCallback {
                    override fun onLoaded(bean: PartyGameDetailBean?) {
                        removeResLoadView()
                        // selectedGame is read when loading ends, not when it starts, and its
                        // logo, or an empty string, replaces the loaded bean's logo.
                        bean?.gameLogo = selectedGame?.gameLogo ?: ""
                        onGameSendListener?.invoke(bean, null)
                    }

                    override fun onLoadFailed() {
                        removeResLoadView()
                    }

                }
                resLoadView?.requestGameDetail(gameId ?: 0)
            }
        } else {
            // The lambda gets the picked level as it and passes it on with the loaded game.
            val popup = SelectGameLevelPopup(context, selectedGame?.gameName ?: "", list) {
                selectedGame?.run {
                    showResLoadView()
                    resLoadView?.resLoadCallback = object : ResLoadCallback {
                        override fun onLoaded(bean: PartyGameDetailBean?) {
                            removeResLoadView()
                            bean?.gameLogo = selectedGame?.gameLogo ?: ""
                            onGameSendListener?.invoke(bean, it)
                        }

                        override fun onLoadFailed() {
                            removeResLoadView()
                        }

                    }
                    resLoadView?.requestGameDetail(gameId ?: 0)
                }
            }
            // The popup is destroyed when dismissed, so each levels response builds a new one.
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .enableDrag(true)
                .asCustom(popup)
                .show()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach, re-attaching included, requests the list again with this view as listener.
        HttpUtil.requestGameList(this, 1, 8)
    }

    private fun loadGameDetail(gameId: Long) {
        HttpUtil.requestPartyGameDetail(this, gameId.toString())
    }

    fun updateGameList(item: ResponseItem<PartyGameListBean>?) {
        // A null response or null data passes null to setList.
        val list = item?.data?.rows
        mAdapter.setList(list)
    }


}
