/*
 * Hosts a tabbed room screen whose ViewPager2 shows either a party-game page and a relay-room
 * page, or only the relay-room page, as chosen by SharedPreferenceUtil.isShowPartyFragment. The
 * tab titles and the pager adapter are built lazily from that flag. Building the adapter is what
 * creates the child fragments held in partyGameFragment and relayRoomFragment, so both stay null
 * until initViewPager runs. The selected page is tracked by title in currentTab: tab selection
 * writes it, and setTabFromArgs or a posted call after pager setup moves the pager to it. Header
 * buttons pass back, refresh and hidden-state events on to the child fragments.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.adapter.MyViewPager2Adapter
import com.valvavia.sly.android.databinding.FragmentRoomV2Binding
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.OnViewClickListener
import com.blankj.utilcode.util.LogUtils

/**
 * 房间相关的碎片V2
 * 封装房间相关的功能
 */
class RoomFragmentV2 : VbBaseFragment<FragmentRoomV2Binding>() {

    /**
     * 缓存PartyGameFragment 实例
     */
    private var partyGameFragment: PartyGameFragment? = null

    /**
     * 缓存RelayRoomFragment 实例
     */
    private var relayRoomFragment: RelayRoomFragment? = null

    /**
     * 视图缓存
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 当前选中的 Tab 标题
     */
    private var currentTab: String? = null

    /**
     * Acts only when the title changes, and TextUtils.equals treats two nulls as equal, so setting
     * an already-null title again does nothing.
     */
    private fun setCurrentTab(value: String?) {
        if (!TextUtils.equals(currentTab, value)) {
            currentTab = value
            selectTabByTitle()
        }
    }

    /**
     * 切换到标题对应的页面
     */
    private fun selectTabByTitle(title: String? = currentTab) {
        // Returns before reading tabTitles while detached, because building the titles calls
        // getString, which needs a context. A title missing from tabTitles, such as the party
        // title when only the relay tab exists, gives index -1 and leaves the pager unchanged.
        if (TextUtils.isEmpty(title) || context == null) return
        val index = tabTitles.indexOf(title)
        if (index >= 0) {
            // Passing false jumps straight to the page without a scroll animation.
            binding?.viewPager?.setCurrentItem(index, false)
        }
    }

    /**
     * Tab标题
     */
    private val tabTitles by lazy {
        if (SharedPreferenceUtil.isShowPartyFragment) {
            arrayOf(getString(R.string.tab_party), getString(R.string.tab_relay))
        } else {
            arrayOf(getString(R.string.tab_relay))
        }
    }

    /**
     * ViewPager2 Adapter 实例
     */
    private val pagerAdapter by lazy {
        if (SharedPreferenceUtil.isShowPartyFragment) {
            // 初始化派对游戏和接力房间碎片实例
            partyGameFragment = PartyGameFragment.newInstance()
            relayRoomFragment = RelayRoomFragment.newInstance()
            // 创建ViewPager2 的Adapter
            MyViewPager2Adapter(this@RoomFragmentV2).apply {
                // 设置碎片列表
                setFragments(arrayOf<Fragment>(partyGameFragment!!, relayRoomFragment!!))
            }
        } else {
            // 初始化接力房间碎片实例
            relayRoomFragment = RelayRoomFragment.newInstance()
            // 创建ViewPager2 的Adapter
            MyViewPager2Adapter(this@RoomFragmentV2).apply {
                // 设置碎片列表
                setFragments(arrayOf<Fragment>(relayRoomFragment!!))
            }
        }
    }

    /**
     * 绑定监听器
     */
    override fun initListeners() {
        binding?.backButton?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                relayRoomFragment?.goBack()
            }
        })
        binding?.searchButton?.setOnClickListener { openSearch(it) }
        // Only the first tab's view gets this handler, and onTabLayoutClick then picks which child
        // to refresh from the selected position.
        binding?.tabLayout?.getTabAt(0)?.view?.setOnClickListener { onTabLayoutClick(it) }
        binding?.actionText?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                relayRoomFragment?.refresh()
            }
        })
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.d("OnTabSelectedListener -> onTabSelected,position:" + tab.position)
                // With both tabs present, position 0 is the party page and hides the back button,
                // while position 1 is the relay page and shows it.
                if (tab.position == 0) {
                    binding?.backButton?.visibility = View.GONE
                } else if (tab.position == 1) {
                    binding?.backButton?.visibility = View.VISIBLE
                }
                // Records the title of the selected page, and since the pager is already on that
                // page, the follow-up setCurrentItem call targets the current index.
                setCurrentTab(tabTitles[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                LogUtils.d("OnTabSelectedListener -> onTabUnselected,position:" + tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                LogUtils.d("OnTabSelectedListener -> onTabReselected,position:" + tab.position)
            }

        })
    }

    /**
     * 初始化ViewPager2
     */
    override fun initViewPager() {
        setTabLayout(binding?.tabLayout)
        binding?.viewPager?.apply {
            // This is the first read of pagerAdapter in this class, so it creates the child
            // fragments here.
            adapter = pagerAdapter
            binding?.tabLayout?.let { tabLayout ->
                TabLayoutMediator(tabLayout, this) { tab, position ->
                    tab.text = tabTitles[position]
                }.attach()
            }
        }
        // Posted so it runs after the view is laid out, which applies a title that setTabFromArgs
        // stored before the binding or context existed.
        view?.post { selectTabByTitle() }
    }

    /**
     * 根据配置调整 Tab 展示
     */
    override fun updateTabVisibility() {
        super.updateTabVisibility()
        // With the party page hidden there is a single tab, so the tab strip gives way to
        // actionText, whose click refreshes the relay page.
        if (SharedPreferenceUtil.isShowPartyFragment) {
            binding?.tabLayout?.visibility = View.VISIBLE
            binding?.actionText?.visibility = View.GONE
        } else {
            binding?.tabLayout?.visibility = View.GONE
            binding?.actionText?.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Does nothing when the party page is disabled or the adapter has not yet been built,
        // since partyGameFragment is still null then.
        partyGameFragment?.onParentHidden(hidden)
    }

    /**
     * 加载ViewBinding
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentRoomV2Binding {
        return FragmentRoomV2Binding.inflate(inflater, container, attachToRoot)
    }

    /**
     * 清除视图缓存
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 从缓存或视图树查找视图
     * @param viewId 视图id
     * @return 视图
     */
    override fun findCachedView(viewId: Int): View? {
        // Only non-null lookups are cached, so an id that is not found is searched again on every
        // call.
        return viewCache[viewId] ?: view?.findViewById<View?>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /**
     * 搜索按钮点击事件
     * @param view 视图
     */
    private fun openSearch(view: View) {
        // The host activity must be a BaseActivity, as the cast requires.
        SearchActivity.start(activity as BaseActivity)
    }

    /**
     * 页签点击事件
     * @param view 视图
     */
    private fun onTabLayoutClick(view: View) {
        // When the party page is disabled, partyGameFragment is null, so position 0 refreshes
        // nothing.
        if (binding?.tabLayout?.selectedTabPosition == 0) {
            partyGameFragment?.refresh()
        } else if (binding?.tabLayout?.selectedTabPosition == 1) {
            relayRoomFragment?.refresh()
        }
    }

    companion object {

        /**
         * TAG
         */
        const val TAG: String = "RoomFragmentV2"


        /**
         * 工厂函数
         */
        fun newInstance(args: Bundle? = null): RoomFragmentV2 {
            // The args bundle may be null, which leaves the fragment without arguments.
            val fragment = RoomFragmentV2()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 切换到指定标题的 Tab，bundle 未被使用
     */
    fun setTabFromArgs(title: String?, bundle: Bundle?=null) {
        // Can be called before the view exists: the title is stored and then applied by the post
        // in initViewPager.
        setCurrentTab(title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed so that findCachedView cannot return views from the
        // old hierarchy once a new view is created.
        clearViewCache()
    }
}
