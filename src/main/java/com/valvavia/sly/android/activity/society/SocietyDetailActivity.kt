/*
 * Shows one society by its number. initData sends the number to the society batch endpoint, and
 * SocietyCallback passes the first society of the answer to onSocietyLoaded. That method fills the
 * avatar, name and number, or shows the empty view. The title is the alias when one was passed,
 * otherwise a fixed string, and with jumpTitle it becomes the loaded name.
 */
package com.valvavia.sly.android.activity.society

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * A society's page as someone outside it sees it: its avatar, name and number. Opened from a link,
 * a team chat or the recommended societies; jumpTitle shows the society's name as the page title.
 */
class SocietyDetailActivity : BaseActivity() {

    /**
     * Read from the intent on every use; a missing extra reads as "".
     */
    private val societyNo: String get() = intent.getStringExtra(EXTRA_SOCIETY_NO).orEmpty()

    override fun getLayoutId(): Int {
        return R.layout.activity_society_detail
    }

    override fun initTitle() {
        initTitleBar(intent.getStringExtra(EXTRA_ALIAS) ?: getString(R.string.main_society_detail))
    }

    override fun initData() {
        // The batch endpoint takes a list of numbers, but only this one is sent, so only the first
        // result is used.
        HttpClient.get(
            url = HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_BATCH_PATH),
            param = ApiRequestUtil.addCommonParamsFor(mutableMapOf("society_nos" to societyNo), true),
            callback = SocietyCallback(this)
        )
    }

    fun onSocietyLoaded(society: Society?) {
        findViewById<TextView>(R.id.tv_society_name).text = society?.name
        // When nothing loads, the number line still shows the requested number.
        findViewById<TextView>(R.id.tv_society_no).text = getString(R.string.main_society_no, society?.societyNo ?: societyNo)
        GlideImageLoader.getInstance().loadImage(this, society?.showAvatar, findViewById<ImageView>(R.id.iv_society_avatar))
        findViewById<View>(R.id.tv_society_empty).visibility = if (society == null) View.VISIBLE else View.GONE
        // A null name gives an empty title.
        if (society != null && intent.getBooleanExtra(EXTRA_JUMP_TITLE, false)) {
            initTitleBar(society.name.orEmpty())
        }
    }

    /**
     * Not an inner class, so it holds no reference to the activity. It reaches the screen through
     * target, and does nothing when target is not a SocietyDetailActivity.
     */
    private class SocietyCallback(view: BaseView) : ResponseCallback<ResponseItem<MutableList<Society>>>(view, 0) {
        override fun onSuccess(item: ResponseItem<MutableList<Society>>?, target: BaseView?) {
            (target as? SocietyDetailActivity)?.onSocietyLoaded(item?.data?.firstOrNull())
        }
    }

    companion object {
        private const val EXTRA_SOCIETY_NO = "societyNo"
        private const val EXTRA_ALIAS = "alias"
        private const val EXTRA_JUMP_TITLE = "jumpTitle"

        /**
         * A null alias is stored as a null extra, so initTitle falls back to the default title.
         */
        fun launch(context: Context, societyNo: String, alias: String? = null, jumpTitle: Boolean = false) {
            context.startActivity(
                Intent(context, SocietyDetailActivity::class.java)
                    .putExtra(EXTRA_SOCIETY_NO, societyNo)
                    .putExtra(EXTRA_ALIAS, alias)
                    .putExtra(EXTRA_JUMP_TITLE, jumpTitle)
            )
        }

        fun start(activity: Activity, societyNo: String) {
            launch(activity, societyNo)
        }
    }
}
