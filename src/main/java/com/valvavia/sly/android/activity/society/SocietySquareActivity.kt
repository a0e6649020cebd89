/*
 * Lists the societies on the square. initData requests the square endpoint with only the common
 * parameters, and the callback hands the answer to onSocietyResult. That method converts data.list
 * into SocietySquareItem objects, replaces the list, and shows the empty view when none came. Each
 * row shows the display name, the society number and a round avatar.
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
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.society.SocietySquareItem
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * The society square: the societies one can join, with their creators.
 */
class SocietySquareActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<SocietySquareItem, BaseViewHolder>(R.layout.item_sly_row) {
        override fun convert(holder: BaseViewHolder, item: SocietySquareItem) {
            holder.setText(R.id.row_title, item.displayName)
            holder.setText(R.id.row_sub, item.societyNo)
            val icon = holder.getView<ImageView>(R.id.row_icon)
            Glide.with(icon).load(item.avatar).circleCrop().into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_society_square))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            layoutManager = LinearLayoutManager(this@SocietySquareActivity)
            // Inside apply, adapter is the RecyclerView's own property; the qualified this picks
            // the activity's field.
            adapter = this@SocietySquareActivity.adapter
        }
    }

    override fun initData() {
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_SQUARE_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf(), true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, 0) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onSocietyResult(item)
                }
            }
        )
    }

    /**
     * The societies arrive as data.list.
     */
    fun onSocietyResult(item: ResponseItem<JsonObject>?) {
        // A missing "list" gives null, and everything below then treats that as no societies.
        val list = item?.data?.getAsJsonArray("list")
        val societies: List<SocietySquareItem>? = list?.let {
            // The TypeToken keeps the element type that a plain List class would lose, so Gson
            // builds SocietySquareItem objects rather than generic maps.
            GsonUtils.fromJson(it.toString(), object : TypeToken<List<SocietySquareItem>>() {}.type)
        }
        // setList replaces any rows shown before, and a null list empties it.
        adapter.setList(societies)
        // Null or empty shows the empty view.
        findViewById<View>(R.id.sly_empty).visibility = if (societies.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SocietySquareActivity::class.java))
        }
    }
}
