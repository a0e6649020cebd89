/*
 * Fetches the medal list in one GET and shows each medal as a row with its name, brief intro and
 * icon. The uid extra, when present, is sent as the uid parameter; without it none is sent. Each
 * response sets the list and shows sly_empty when the data is null or empty.
 */
package com.valvavia.sly.android.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
 * A user's medal wall: every medal, in colour once obtained and grey until then.
 */
class PersonMedalWallActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.item_sly_row) {
        override fun convert(holder: BaseViewHolder, item: Medal) {
            holder.setText(R.id.row_title, item.name)
            holder.setText(R.id.row_sub, item.briefIntro)
            val icon = holder.getView<ImageView>(R.id.row_icon)
            // A null or empty createTime marks a medal not yet obtained and loads logoGrey; any
            // other createTime loads logo.
            Glide.with(icon).load(if (item.createTime.isNullOrEmpty()) item.logoGrey else item.logo).into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_medal_wall))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            layoutManager = LinearLayoutManager(this@PersonMedalWallActivity)
            adapter = this@PersonMedalWallActivity.adapter
        }
    }

    override fun initData() {
        val map = mutableMapOf<String, String>()
        // hasExtra instead of a 0 default, so an absent uid sends no uid at all while an explicit
        // 0 is still sent.
        if (intent.hasExtra(EXTRA_UID)) {
            map["uid"] = intent.getLongExtra(EXTRA_UID, 0L).toString()
        }
        HttpClient.get(
            HttpUtil.buildUrl(ApiEndpoints.MEDAL_LIST_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<List<Medal>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<Medal>>?, target: BaseView?) {
                    adapter.setList(item?.data)
                    // Set on every response, so a later empty result shows the empty view again.
                    findViewById<View>(R.id.sly_empty).visibility =
                        if (item?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        )
    }

    companion object {
        const val EXTRA_UID = "uid"

        /**
         * uid null is the signed-in user; bundle's extras come along.
         */
        fun start(context: Context, uid: Long?, bundle: Bundle?) {
            val intent = Intent(context, PersonMedalWallActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            // Put after the bundle's extras: a non-null uid overwrites a uid key from the bundle,
            // while a null uid keeps the bundle's value.
            uid?.let { intent.putExtra(EXTRA_UID, it) }
            context.startActivity(intent)
        }
    }
}
