/*
 * Shows youth mode from the locally stored youthModeStatus and flips it through the server: a tap
 * posts to the on or off endpoint chosen from the stored value, and the callback stores the new
 * value and redraws both texts. showState reads only the stored value, so the screen shows
 * whatever is stored locally.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import base.HttpClient
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * Youth mode: what it limits, whether it is on, and the button that turns it on or off (the
 * server keeps the state; the app keeps a copy).
 */
class YouthModelActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_youth_model
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.main_youth_title))
    }

    override fun initView() {
        showState()
        findViewById<TextView>(R.id.tv_youth_switch).setOnClickListener { switchYouthMode() }
    }

    private fun showState() {
        // Only 1 counts as on; any other stored value shows off.
        val on = SharedPreferenceUtil.youthModeStatus == 1
        findViewById<TextView>(R.id.tv_youth_state).text =
            getString(if (on) R.string.main_youth_state_on else R.string.main_youth_state_off)
        findViewById<TextView>(R.id.tv_youth_switch).text =
            getString(if (on) R.string.main_youth_turn_off else R.string.main_youth_turn_on)
    }

    private fun switchYouthMode() {
        // Captured at tap time and reused in the callback, so the stored value is set to the
        // opposite of what it was when tapped: 1 posts the off path and stores 0.
        val turnOn = SharedPreferenceUtil.youthModeStatus != 1
        HttpClient.post(
            url = HttpUtil.buildUrl(if (turnOn) ApiEndpoints.YOUTH_MODE_ON_PATH else ApiEndpoints.YOUTH_MODE_OFF_PATH),
            param = ApiRequestUtil.addCommonParamsFor(hashMapOf(), true),
            callback = JsonResultCallback(this, REQUEST_SWITCH) {
                // 1 and 0 match the test in showState and switchYouthMode.
                SharedPreferenceUtil.youthModeStatus = if (turnOn) 1 else 0
                showState()
            }
        )
    }

    companion object {
        private const val REQUEST_SWITCH = 1

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, YouthModelActivity::class.java))
        }
    }
}
