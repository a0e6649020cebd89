package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R

/**
 * The real-name record of a verified user: the name and the id number, both partly hidden, and
 * how often the record was changed.
 */
class RealNameAuthSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name_auth_success
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.settings_real_name_title), true, showLine = true)
    }

    override fun initView() {
        findViewById<TextView>(R.id.real_name_value).text = maskName(intent.getStringExtra(EXTRA_REAL_NAME))
        findViewById<TextView>(R.id.real_name_id_value).text = maskIdNo(intent.getStringExtra(EXTRA_ID_NO))
        val times = intent.getIntExtra(EXTRA_UPDATE_TIMES, 0)
        findViewById<TextView>(R.id.real_name_times).apply {
            visibility = if (times > 0) View.VISIBLE else View.GONE
            text = resources.getString(R.string.settings_real_name_times, times)
        }
    }

    companion object {
        const val EXTRA_REAL_NAME = "real_name"
        const val EXTRA_ID_NO = "id_no"
        const val EXTRA_UPDATE_TIMES = "update_auth_times"

        /**
         * All but the last character hidden; a value the server already hid stays as it is.
         */
        fun maskName(name: String?): String {
            if (name.isNullOrEmpty() || name.contains("*")) {
                return name.orEmpty()
            }
            return "*".repeat(name.length - 1) + name.last()
        }

        /**
         * Only the first and the last character shown.
         */
        fun maskIdNo(idNo: String?): String {
            if (idNo.isNullOrEmpty() || idNo.contains("*") || idNo.length <= 2) {
                return idNo.orEmpty()
            }
            return idNo.first() + "*".repeat(idNo.length - 2) + idNo.last()
        }

        fun start(activity: Activity, realName: String?, idNo: String?, updateTimes: Int) {
            val intent = Intent(activity, RealNameAuthSuccessActivity::class.java)
            intent.putExtra(EXTRA_REAL_NAME, realName)
            intent.putExtra(EXTRA_ID_NO, idNo)
            intent.putExtra(EXTRA_UPDATE_TIMES, updateTimes)
            activity.startActivity(intent)
        }
    }
}
