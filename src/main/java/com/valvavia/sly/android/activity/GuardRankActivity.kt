/*
 * Hosts a guard ranking list for a user id taken from the launching intent. The header title
 * depends on whether that id is missing or matches the current user's uid. The list itself is a
 * GuardRankFragment, added to the fragment container during initData. initView makes the status
 * bar transparent, lowers the header by the status bar's height and adds a right-hand rules action
 * that opens a web page.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.databinding.ActivityGuardRankBinding
import com.valvavia.sly.android.fragment.GuardRankFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil

class GuardRankActivity : VbBaseActivity<ActivityGuardRankBinding>() {
    companion object {
        const val TARGET_USER_ID_KEY = "TARGET_USER_ID"
        fun start(context: Context, userId: String? = null) {
            val intent = Intent(context, GuardRankActivity::class.java)
            intent.putExtra(TARGET_USER_ID_KEY, userId)
            context.startActivity(intent)
        }
    }

    private var userId: String? = null
    override fun initData() {
        userId = intent.getStringExtra(TARGET_USER_ID_KEY)
        // The uid is turned into a string because the extra is a string. The elvis branch gives a
        // null id the same title as the current user's own id.
        userId?.let {
            if (it == AppUtil.currentUser?.uid?.toString()) {
                viewBinding.headerBarView.setTitle("我的守护")
            } else {
                viewBinding.headerBarView.setTitle("TA的守护")
            }
        }?:viewBinding.headerBarView.setTitle("我的守护")
        // commitNowAllowingStateLoss adds the fragment at once and does not fail if the state was
        // already saved. The fragment receives the same id, which may be null.
        supportFragmentManager.beginTransaction().setReorderingAllowed(true)
            .add(R.id.fragment_container, GuardRankFragment.newInstance(userId)).commitNowAllowingStateLoss()
    }

    override fun initView() {
        super.initView()
        // With fitsSystemWindows false, content draws under the status bar, which is why the
        // header needs the margin set below.
        setStatusBar(R.color.transparent, isDarkFont = true, fitsSystemWindows = false)
        viewBinding.headerBarView.apply {
            // Keep the header below the transparent status bar
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = ImmersionBar.getStatusBarHeight(this@GuardRankActivity)
            }
            // An alpha of 0 makes the header's background fully transparent over the content.
            setTitle(rightText = "奖励规则").getBackgroundView().setBackgroundAlpha(0)
        }
    }

    override fun bindListener() {
        viewBinding.headerBarView.apply {
            setOnBackClick {
                onBackPressed()
            }
            setOnRightClick {
                WebViewActivity.start(this@GuardRankActivity, HttpUtil.buildUrl("/rules?key=rules_guard_rank_reward"), "奖励规则")
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityGuardRankBinding {
        return ActivityGuardRankBinding.inflate(inflater, container, true)
    }
}
