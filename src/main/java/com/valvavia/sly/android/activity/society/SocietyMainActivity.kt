/*
 * Shows a society's home. initData asks HttpUtil.getSocietyInfo for the number in the intent, and
 * onSocietyLoaded uses the first society of the answer for the title, name, number and badge.
 */
package com.valvavia.sly.android.activity.society

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * A society's home: its badge, name and number.
 */
class SocietyMainActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SOCIETY_NO = "society_no"

        fun start(context: Context, societyNo: String) {
            context.startActivity(Intent(context, SocietyMainActivity::class.java).putExtra(EXTRA_SOCIETY_NO, societyNo))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_society_main
    }

    override fun initTitle() {
        // The title is set again once the society loads.
        initTitleBar()
    }

    override fun initData() {
        super.initData()
        // A missing number is sent as "", with request code 0.
        HttpUtil.getSocietyInfo(this, 0, intent.getStringExtra(EXTRA_SOCIETY_NO) ?: "")
    }

    fun onSocietyLoaded(item: ResponseItem<MutableList<Society>>?) {
        // A failed request, or an empty list, leaves the screen as laid out and the title
        // unchanged.
        val society = item?.data?.firstOrNull() ?: return
        initTitleBar(society.name ?: "")
        findViewById<TextView>(R.id.society_name).text = society.name
        // A null number fills the format with "".
        findViewById<TextView>(R.id.society_no).text = getString(R.string.gd_society_no, society.societyNo ?: "")
        GlideImageLoader.getInstance().loadImage(this, society.showAvatar, findViewById<ImageView>(R.id.society_avatar))
    }
}
