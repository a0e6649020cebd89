/*
 * Shows a horizontal "guess like" game strip. The strip never loads data itself: the owner pushes
 * games in with setGames and supplies onRefresh, which the refresh control calls. initViews
 * creates the adapter once and keeps it in a field, so later setGames calls update the same
 * instance. Tapping an item goes through BaseActivity.jumpTo and tracks an event labelled with the
 * title.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.HomeGuessLikeAdapter
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.databinding.GuessLikeRecommendViewBinding
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.view.VbFrameLayout
import listener.OnViewClickListener

class GuessLikeListView : VbFrameLayout<GuessLikeRecommendViewBinding> {

    /**
     * When this is null, a refresh click only spins the icon.
     */
    var onRefresh: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun initView() {
        initViews()
    }

    fun setTitle(title: String?) {
        viewBinding?.tvTitle?.text = title
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean
    ): GuessLikeRecommendViewBinding {
        return GuessLikeRecommendViewBinding.inflate(inflater, container, attachToParent)
    }

    /**
     * This is assigned in initViews. Before that, setGames changes only visibility and leaves the
     * list untouched.
     */
    private var adapter: HomeGuessLikeAdapter? = null

    fun setGames(games: List<SectionGameBean.Game>) {
        LogUtils.iTag(TAG, "updateFavoriteGameList list=${games.size}")
        adapter?.setList(games)
        // An empty list clears the adapter and hides the strip. One or more games show it.
        this.visibility = if (games.isEmpty()) View.GONE else View.VISIBLE
    }

    fun initViews() {
        viewBinding?.llRefresh?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                animateRefreshIcon()
                onRefresh?.invoke()
            }
        })
        viewBinding?.rvGuessLike?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            this@GuessLikeListView.adapter = HomeGuessLikeAdapter(R.layout.item_view_recommend_guess_like).apply {
                setOnItemClickListener { adapter, view, position ->
                    (ActivityUtils.getTopActivity() as? BaseActivity)?.let { activity ->
                        (adapter as HomeGuessLikeAdapter).data[position].apply {
                            // The Bundle carries the game's associated_type as an Int and its id
                            // as a Long under these keys.
                            activity.jumpTo(
                                target = 1,
                                args = Bundle().apply {
                                    putInt("associated_type", associated_type)
                                    putLong("gameId", id)
                                }
                            )
                            // The label joins a fixed prefix with the current title text, and the
                            // value is the game id as a string.
                            EventTracker.trackEvent(
                                ActivityUtils.getTopActivity(),
                                null,
                                "home",
                                "猜你喜欢_${viewBinding?.tvTitle?.getText()}",
                                id.toString()
                            )
                        }
                    }
                }
            }
            this@run.adapter = this@GuessLikeListView.adapter
        }
    }

    fun animateRefreshIcon() {
        viewBinding?.ivRefresh?.let {
            with(it) {
                // Resetting to 0 at the end matters: if rotation stayed at 360, a later animate to
                // 360 would not move at all.
                animate().rotation(360f).setDuration(800).withEndAction {
                    rotation = 0f
                }.start()
            }
        }
    }

    companion object {
      const val TAG = "GuessLikeListView"
    }

}
