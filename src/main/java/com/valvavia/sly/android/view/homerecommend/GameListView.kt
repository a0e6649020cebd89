/*
 * Shows a ranked game list that can switch between two rank types, 1 for hot and 2 for new.
 * initView wires the RecyclerView and click listeners, then requests type 1 through
 * HttpUtil.getHomeGameRank, passing this view along. bindData takes a response, builds a fresh
 * adapter for it and hides the whole view when nothing came back. The title, the "more" row, the
 * radio group and each item all report analytics events named from the current title text.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.HomeGameRankListActivity
import com.valvavia.sly.android.adapter.HomeGameRankAdapter
import com.valvavia.sly.android.bean.HomeRankListBean
import com.valvavia.sly.android.databinding.GameListViewBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.OverlayHelper
import com.valvavia.sly.android.view.VbFrameLayout
import listener.OnViewClickListener

class GameListView : VbFrameLayout<GameListViewBinding> {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Listeners are wired before the first request, so the toggle and clicks work as soon as data
     * arrives.
     */
    override fun initView() {
        setupViews()
        loadRankList(1)
    }

    fun setTitle(title: String?) {
        viewBinding?.tvTitle?.setText(title)
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean
    ): GameListViewBinding {
        return GameListViewBinding.inflate(inflater, container, attachToParent)
    }

    fun setupViews() {
        // A loading overlay covers this view until bindData reaches showContent with non-null
        // data.
        OverlayHelper.AnimHelper.showLoading(this, false)
        viewBinding?.rvRankList?.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // A span count of 1 makes the grid a single column.
            layoutManager = GridLayoutManager(context, 1)
        }
        // Nothing is opened or reported when ActivityUtils.getTopActivity() returns null. With title "Top" the event name
        // is "game_rank_Top".
        viewBinding?.tvTitle?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                HomeGameRankListActivity.start(activity)
                AppUtil.reportClickEvent(
                    activity,
                    "game_rank_${viewBinding?.tvTitle?.getText()}",
                    "查看更多"
                )
            }
        })
        viewBinding?.rgRankType?.setOnCheckedChangeListener { _, _ ->
            toggleRankType()
        }
        // The "more" row reuses the title's handler, so both open the same screen and report the
        // same event.
        viewBinding?.llMore?.setOnClickListener {
            viewBinding?.tvTitle?.callOnClick()
        }
    }

    fun loadRankList(typeId: Int) {
        // The type is 1 (hot) or 2 (new), as chosen by toggleRankType and refresh. The trailing 5
        // is passed unchanged for every type.
        HttpUtil.getHomeGameRank(this, typeId, 5);
    }

    /**
     * Reloads the list of the type now selected (hot or new).
     */
    fun refresh() {
        // A missing radio group compares null with the id and gives false, so the hot list is
        // reloaded.
        val selectedNew = viewBinding?.rgRankType?.getCheckedRadioButtonId() == R.id.iv_selected_new
        loadRankList(if (selectedNew) 2 else 1)
    }

    fun bindData(item: ResponseItem<MutableList<HomeRankListBean>>?) {
        // A null item or null data leaves the previous adapter in place, but the check below then
        // hides the view.
        item?.data?.let {
            showContent()
            viewBinding?.rvRankList?.let { view ->
                val adapter = HomeGameRankAdapter(
                    R.layout.item_home_game_rank_list,
                    it,
                    false
                )
                // The position indexes the new adapter's data, so the id matches the row that was
                // tapped.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null) {
                        GameDetailActivity.start(
                            activity,
                            gameID = (adapter as HomeGameRankAdapter).data[position].id
                        )
                    }
                    // Unlike the title click, this report still runs when there is no top
                    // activity, passing null.
                    AppUtil.reportItemClickEvent(
                        activity,
                        "game_rank_${viewBinding?.tvTitle?.getText()}",
                        (adapter as HomeGameRankAdapter).data[position].id.toString()
                    )
                }
                view.adapter = adapter
            }
        }
        // Null or empty data counts as size 0 and hides the view. Three items give VISIBLE.
        if ((item?.data?.size ?: 0) <= 0) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * 切换热门/最新榜单
     */
    fun toggleRankType() {
        // Any other checked id, including none checked, takes the hot branch.
        val selectedNew = viewBinding?.rgRankType?.getCheckedRadioButtonId() == R.id.iv_selected_new
        if (selectedNew) {
            loadRankList(2);//最新游戏
            val activity = ActivityUtils.getTopActivity()
            // The event name matches the title click. The new and hot cases differ only by the
            // string resource in the third argument.
            AppUtil.reportClickEvent(
                activity,
                "game_rank_${viewBinding?.tvTitle?.getText()}",
                resources.getString(R.string.home_game_rank_new)
            )

        } else {
            loadRankList(1);
            val activity = ActivityUtils.getTopActivity()
            AppUtil.reportClickEvent(
                activity,
                "game_rank_${viewBinding?.tvTitle?.getText()}",
                resources.getString(R.string.home_game_rank_hot)
            )
        }
    }

}
