package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import listener.OnViewClickListener

/**
 * 游戏申请: the card at the end of a game list that asks for a game the platform lacks; its button
 * opens the game application page.
 */
class GameApplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_game_apply, this, true)
        findViewById<View>(R.id.game_apply_btn).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val activity = ActivityUtils.getTopActivity() ?: return
                WebViewActivity.start(
                    activity,
                    HttpUtil.buildUrl(ApiEndpoints.CONTACT_GAME_APPLY_PATH),
                    context.getString(R.string.home_game_apply)
                )
            }
        })
    }
}
