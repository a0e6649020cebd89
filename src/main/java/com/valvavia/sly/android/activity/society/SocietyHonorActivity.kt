/*
 * Lists a society's medals. initData requests every honor for the society number in the intent,
 * the answer replaces the list, and the empty view shows when no medal came back.
 */
package com.valvavia.sly.android.activity.society

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.society.Medal
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * The honors of a society: every medal it can win, grey until won.
 */
class SocietyHonorActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.item_sly_row) {
        override fun convert(holder: BaseViewHolder, item: Medal) {
            holder.setText(R.id.row_title, item.name)
            holder.setText(R.id.row_sub, item.briefIntro)
            val icon = holder.getView<ImageView>(R.id.row_icon)
            // A medal with no createTime counts as not won and loads logoGrey; any non-empty
            // createTime loads the colored logo.
            Glide.with(icon).load(if (item.createTime.isNullOrEmpty()) item.logoGrey else item.logo).into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_society_honor))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            layoutManager = LinearLayoutManager(this@SocietyHonorActivity)
            // Inside apply, adapter names the RecyclerView's own property, so the activity's field
            // must be reached through the qualified this.
            adapter = this@SocietyHonorActivity.adapter
        }
    }

    override fun initData() {
        // A missing society number is sent as "".
        val map = mutableMapOf("societyNo" to intent.getStringExtra(EXTRA_SOCIETY_NO).orEmpty())
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_HONOR_ALL_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<List<Medal>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<Medal>>?, target: BaseView?) {
                    // setList replaces whatever was shown, so a reload never duplicates rows.
                    adapter.setList(item?.data)
                    // A failed request and an empty list both show the empty view; a list of any
                    // size hides it.
                    findViewById<View>(R.id.sly_empty).visibility =
                        if (item?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        )
    }

    companion object {
        const val EXTRA_SOCIETY_NO = "societyNo"

        fun start(context: Context, societyNo: String) {
            context.startActivity(Intent(context, SocietyHonorActivity::class.java).putExtra(EXTRA_SOCIETY_NO, societyNo))
        }
    }
}
