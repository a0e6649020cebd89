/*
 * Lists the medals one user holds. initData sends the user's uid, plus the caller's society number
 * when given, to the personal-honor endpoint. The answer replaces the list, and the empty view
 * shows when none came back. Rows show each medal's name, the time it was won (createTime) and its
 * logo.
 */
package com.valvavia.sly.android.activity.society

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
 * Another user's society honors, as seen from my society (mySocietyNo).
 */
class SocietyPersonalHonorActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.item_sly_row) {
        override fun convert(holder: BaseViewHolder, item: Medal) {
            holder.setText(R.id.row_title, item.name)
            // Unlike the society-wide list, every medal here is shown in color, with createTime in
            // the subtitle.
            holder.setText(R.id.row_sub, item.createTime)
            val icon = holder.getView<ImageView>(R.id.row_icon)
            Glide.with(icon).load(item.logo).into(icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sly_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_society_personal_honor))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.sly_list).apply {
            layoutManager = LinearLayoutManager(this@SocietyPersonalHonorActivity)
            adapter = this@SocietyPersonalHonorActivity.adapter
        }
    }

    override fun initData() {
        // A missing uid is sent as "".
        val map = mutableMapOf("uid" to intent.getStringExtra(EXTRA_UID).orEmpty())
        // The societyNo key is added only when the extra exists, so a caller without a society
        // sends uid alone.
        intent.getStringExtra(EXTRA_MY_SOCIETY_NO)?.let { map["societyNo"] = it }
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.SOCIETY_HONOR_PERSONAL_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<List<Medal>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<Medal>>?, target: BaseView?) {
                    adapter.setList(item?.data)
                    // Null or empty data shows the empty view.
                    findViewById<View>(R.id.sly_empty).visibility =
                        if (item?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        )
    }

    companion object {
        const val EXTRA_UID = "personalUid"
        const val EXTRA_MY_SOCIETY_NO = "mySocietyNo"

        fun start(context: Context, uid: String?, mySocietyNo: String?, bundle: Bundle?) {
            val intent = Intent(context, SocietyPersonalHonorActivity::class.java)
            // The bundle's extras go in first, so the uid and society number written next replace
            // any same-named keys it carried.
            bundle?.let { intent.putExtras(it) }
            intent.putExtra(EXTRA_UID, uid)
            // A null mySocietyNo is stored as a null extra, which initData reads back as absent.
            intent.putExtra(EXTRA_MY_SOCIETY_NO, mySocietyNo)
            context.startActivity(intent)
        }
    }
}
