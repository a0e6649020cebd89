package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ClipboardUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.MessageActivity
import com.valvavia.sly.android.activity.MineSettingListActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.outfit.DressNewBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.FragmentMyBinding
import com.valvavia.sly.android.event.UserInfoRequestEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import org.greenrobot.eventbus.EventBus

/**
 * The "me" tab: the signed-in user's head (avatar, name, uid), wallet and play time, the banner of
 * the page's section and the entries (settings, messages, welfare, wallet). Signed out, the head
 * asks to sign in. Pulling down asks the home screen for the user again; the page follows when it
 * has been saved (finishRefreshAndReload).
 */
class MyFragment : VbBaseFragment<FragmentMyBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): FragmentMyBinding {
        return FragmentMyBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initView() {
        binding?.refreshLayout?.setEnableLoadMore(false)
        binding?.refreshLayout?.setOnRefreshListener { refresh() }
    }

    override fun initListeners() {
        val binding = binding ?: return
        binding.llNeedLoginIn.setOnClickListener { (activity as? BaseActivity)?.toLogin() }
        binding.ivSetting.setOnClickListener { activity?.let { MineSettingListActivity.start(it) } }
        binding.messageImg.setOnClickListener { context?.let { MessageActivity.start(it) } }
        binding.signInFl.setOnClickListener { openH5("/welfareCenter") }
        binding.myWelfare.setOnClickListener { openH5("/welfareCenter") }
        binding.myWalletRl.setOnClickListener { openH5("/user/wallet") }
        binding.rechargeFl.setOnClickListener { openH5("/fastPay?key=XW_shop_card_time&isPage=1") }
        binding.ivUseridCopyTag.setOnClickListener {
            AppUtil.currentUser?.let {
                ClipboardUtils.copyText(it.uid.toString())
                ToastUtil.show("已复制")
            }
        }
    }

    override fun initData() {
        refreshLoginState()
        refresh()
    }

    /**
     * Asks for the user again (through the home screen, which keeps it) and for the page's banner.
     */
    fun refresh() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            binding?.refreshLayout?.finishRefresh()
            refreshLoginState()
            return
        }
        EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
        HttpUtil.requestSectionImage(this, SECTION_MY_BANNER)
    }

    /**
     * The user has been saved: the pull-down ends and the head shows it.
     */
    fun finishRefreshAndReload() {
        binding?.refreshLayout?.finishRefresh()
        refreshLoginState()
    }

    /**
     * Shows the signed-in user, or the sign-in entry when there is none.
     */
    fun refreshLoginState() {
        val binding = binding ?: return
        val user = AppUtil.currentUser
        val loggedIn = user != null && !TextUtils.isEmpty(SharedPreferenceUtil.token)
        binding.llNeedLoginIn.visibility = if (loggedIn) View.GONE else View.VISIBLE
        binding.llHead.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.llPersonalAssets.visibility = if (loggedIn) View.VISIBLE else View.GONE
        if (user == null || !loggedIn) return
        binding.nameTv.text = user.display_name
        binding.uidTv.text = "ID：${user.uid}"
        binding.myWalletCount.text = user.yoodo ?: "0"
        GlideImageLoader.getInstance().loadImage(context, user.avatar, binding.avatar.getImageView(AVATAR_SIZE))
        // The play time shown is what is left of the user's fast-entry pass (given in seconds).
        val playMinutes = (user.fast_enter_expires_in / 60).toInt()
        binding.myGameHour.text = (playMinutes / 60).toString()
        binding.myGameMinute.text = (playMinutes % 60).toString()
    }

    /**
     * A signed-in user without a phone number is asked to bind one.
     */
    fun showBindPhoneFloat() {
        val binding = binding ?: return
        val user = AppUtil.currentUser ?: return
        if (user.cellphone.isNullOrEmpty()) {
            binding.userStatus.text = getString(R.string.main_bind_phone_tip)
            binding.userStatus.visibility = View.VISIBLE
        } else {
            binding.userStatus.visibility = View.GONE
        }
    }

    /**
     * The unread-message dot on the message entry.
     */
    fun setDotVisible(visible: Boolean) {
        binding?.redDot?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun trackPageView() {
        EventTracker.trackEvent(activity, view, "我的", "pageView", null)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        @Suppress("UNCHECKED_CAST")
        val banner = binding?.ivAd as? Banner<SectionImageBean.SectionBean, BannerImageAdapter<SectionImageBean.SectionBean>> ?: return
        val images = item?.data?.images.orEmpty()
        banner.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        if (images.isEmpty()) return
        banner.setAdapter(object : BannerImageAdapter<SectionImageBean.SectionBean>(images) {
            override fun onBindView(holder: BannerImageHolder, data: SectionImageBean.SectionBean, position: Int, size: Int) {
                holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                GlideImageLoader.getInstance().loadImage(context, data.image, holder.imageView)
            }
        })
        banner.setOnBannerListener { section, _ ->
            AppUtil.jumpToTarget(activity, section.target_type?.toIntOrNull() ?: 0, section.title, section.target_value)
        }
    }

    /**
     * New outfits to wear: the mark next to the settings entry shows while there are any.
     */
    fun onOutfitListLoaded(item: ResponseItem<List<DressNewBean>>?) {
        binding?.ivNewSetting?.visibility = if (item?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun openH5(path: String) {
        activity?.let { WebViewActivity.start(it, HttpUtil.buildUrl(path)) }
    }

    companion object {
        private const val SECTION_MY_BANNER = "XW_my_banner"
        private const val AVATAR_SIZE = 256

        fun newInstance(): MyFragment {
            return MyFragment().apply { arguments = Bundle() }
        }
    }
}
